// Package kernel creates and signs transactions.
package kernel

import (
	"crypto/ed25519"
	"crypto/sha256"
	"encoding/hex"
	"encoding/json"
	"fmt"
	"strconv"
)

// Utxo is an unspent transaction output.
type Utxo struct {
	Hash   string
	Index  int64
	Amount string
}

type Tx struct {
	Hash, Raw string
	Change    *Utxo
}

// Address is an address used by the kernel.
type Address struct{ spend, view []byte }

func (a *Address) PublicSpendKey() []byte      { return a.spend }
func (a *Address) PublicViewkey() []byte       { return a.view }
func (a *Address) SetPublicSpendKey(pk []byte) { a.spend = pk }
func (a *Address) SetPublicViewKey(pk []byte)  { a.view = pk }

// String is the hex of 0x12 (the main network), the keys and a checksum.
func (a *Address) String() string {
	b := append(append([]byte{0x12}, a.spend...), a.view...)
	sum := sha256.Sum256(b)
	return hex.EncodeToString(append(b, sum[:4]...))
}

func NewMainAddressFromString(addr string) (*Address, error) {
	b, err := hex.DecodeString(addr)
	if err == nil && len(b) == 69 {
		if a := (&Address{b[1:33], b[33:65]}); a.String() == addr {
			return a, nil
		}
	}
	return nil, fmt.Errorf("%q is not a main address", addr)
}

type output struct{ Address, Amount string }

type txData struct {
	Sender    string   `json:"sender,omitempty"`
	From      string   `json:"from,omitempty"`
	CreatedAt string   `json:"created_at"`
	Inputs    []Utxo   `json:"inputs"`
	Outputs   []output `json:"outputs"`
	Fee       string   `json:"fee"`
	AddData   string   `json:"add_data"`
	TimeLock  string   `json:"timeLock"`
	Height    uint64   `json:"height,omitempty"`
	Target    uint64   `json:"target,omitempty"`
	PubKey    string   `json:"pub_key,omitempty"`
	Signature string   `json:"signature,omitempty"`
}

func num(s string, err *error) uint64 {
	n, e := strconv.ParseUint(s, 10, 64)
	if e != nil && *err == nil {
		*err = fmt.Errorf("%q is not a whole number", s)
	}
	return n
}

func build(t *txData, recipient, change, amount string, inputs ...[]byte) (string, error) {
	for _, in := range inputs {
		var us []Utxo
		if err := json.Unmarshal(in, &us); err != nil {
			return "", err
		}
		t.Inputs = append(t.Inputs, us...)
	}
	var err error
	var sum uint64
	for _, u := range t.Inputs {
		sum += num(u.Amount, &err)
	}
	spend := num(amount, &err) + num(t.Fee, &err)
	if err == nil && sum < spend {
		err = fmt.Errorf("inputs of %d are short of %d", sum, spend)
	}
	if err != nil {
		return "", err
	}
	t.Outputs = []output{{recipient, amount}}
	if sum > spend {
		t.Outputs = append(t.Outputs, output{change, strconv.FormatUint(sum-spend, 10)})
	}
	b, err := json.Marshal(t)
	return string(b), err
}

func BuildTx(sender, recipient string, amount int32, change, createdAt string, inputs []byte, fee, addData, timeLock, from string) (string, error) {
	return build(&txData{Sender: sender, From: from, CreatedAt: createdAt, Fee: fee, AddData: addData, TimeLock: timeLock}, recipient, change, strconv.Itoa(int(amount)), inputs)
}

func BuildTxToKernelAddress(sender, recipient, amount string, inputs []byte, fee, timeLock, from string) (string, error) {
	if _, err := NewMainAddressFromString(recipient); err != nil {
		return "", err
	}
	return build(&txData{Sender: sender, From: from, Fee: fee, TimeLock: timeLock}, recipient, sender, amount, inputs)
}

func BuildWithdrawalTx(sender, recipient, amount, timeLock, from, seed, fee string, inputs []byte, utxos, spendKey, viewKey string) (*Tx, error) {
	if _, err := NewMainAddressFromString(sender); err != nil {
		return nil, err
	}
	s, err := key(spendKey)
	v, err2 := key(viewKey)
	if err != nil || err2 != nil || (&Address{s[32:], v[32:]}).String() != sender {
		return nil, fmt.Errorf("keys are not those of %s", sender)
	}
	data, err := build(&txData{Sender: sender, From: from, Fee: fee, TimeLock: timeLock}, recipient, sender, amount, []byte(utxos), inputs)
	if err != nil {
		return nil, err
	}
	return SignTx(data, seed, "0", "0", false)
}

func SignTx(data, priv, height, target string, anonymous bool) (*Tx, error) {
	var t txData
	err := json.Unmarshal([]byte(data), &t)
	if t.Height, t.Target = num(height, &err), num(target, &err); err != nil {
		return nil, err
	}
	if anonymous {
		t.Sender, t.From = "", ""
	}
	k, err := key(priv)
	if err != nil {
		return nil, err
	}
	t.PubKey, t.Signature = hex.EncodeToString(k[32:]), ""
	b, _ := json.Marshal(t)
	t.Signature = hex.EncodeToString(ed25519.Sign(k, b))
	b, _ = json.Marshal(t)
	tx := &Tx{Hash: hash(b), Raw: hex.EncodeToString(b)}
	if len(t.Outputs) > 1 {
		tx.Change = &Utxo{tx.Hash, 1, t.Outputs[1].Amount}
	}
	return tx, nil
}

func hash(b []byte) string {
	sum := sha256.Sum256(b)
	return hex.EncodeToString(sum[:])
}

func key(priv string) (ed25519.PrivateKey, error) {
	seed, err := hex.DecodeString(priv)
	if err != nil || len(seed) != 32 {
		return nil, fmt.Errorf("private key is not the hex of 32 bytes")
	}
	return ed25519.NewKeyFromSeed(seed), nil
}

func DecodeRawTx(data string, height int64) (string, error) {
	b, err := hex.DecodeString(data)
	var t txData
	if err != nil || json.Unmarshal(b, &t) != nil {
		return "", fmt.Errorf("not a raw transaction")
	}
	lock, err := strconv.ParseInt(t.TimeLock, 10, 64)
	out, _ := json.Marshal(map[string]any{"tx": json.RawMessage(b), "hash": hash(b), "locked": err == nil && lock > height})
	return string(out), nil
}
