// Command gojni binds package kernel to its Java classes through JNI.
package main

/*
#include <jni.h>
#include <stdlib.h>

#define J(f, ...) (*e)->f(e, __VA_ARGS__)

static jclass cls[3];
static jmethodID ctor[3];

static void init(JNIEnv *e) {
	const char *n[] = {"kernel/Address", "kernel/Tx", "kernel/Utxo"};
	for (int i = 0; i < 3; i++) {
		cls[i] = J(NewGlobalRef, J(FindClass, n[i]));
		ctor[i] = J(GetMethodID, cls[i], "<init>", "(I)V");
	}
}

static jobject proxy(JNIEnv *e, int c, jint r) { return J(NewObject, cls[c], ctor[c], r); }

static jint refnum(JNIEnv *e, jobject o) { return o ? J(GetIntField, o, J(GetFieldID, J(GetObjectClass, o), "refnum", "I")) : 0; }

static jobject jstr(JNIEnv *e, char *s, _Bool fail) {
	jobject r = fail ? 0 : J(NewStringUTF, s);
	if (fail) J(ThrowNew, J(FindClass, "java/lang/Exception"), s);
	free(s);
	return r;
}

static jobject jbytes(JNIEnv *e, void *b, jsize n) {
	jobject a = J(NewByteArray, n);
	J(SetByteArrayRegion, a, 0, n, b);
	free(b);
	return a;
}

static void *copy(JNIEnv *e, jobject o, jint *n, _Bool s) {
	*n = !o ? 0 : s ? J(GetStringUTFLength, o) : J(GetArrayLength, o);
	void *b = malloc(*n + 1);
	if (o && s) J(GetStringUTFRegion, o, 0, J(GetStringLength, o), b);
	else if (o) J(GetByteArrayRegion, o, 0, *n, b);
	return b;
}
*/
import "C"

import (
	. "kernel"
	"runtime/cgo"
)

type (
	env = *C.JNIEnv
	obj = C.jobject
)

func ref(v any) C.jint { return C.jint(cgo.NewHandle(v)) }

func get[T any](e env, o obj) *T {
	if r := C.refnum(e, o); r != 0 {
		return cgo.Handle(r).Value().(*T)
	}
	return nil
}

func proxy[T any](e env, c C.int, v *T, err error) obj {
	if err != nil {
		return str(e, "", err)
	}
	if v == nil {
		return 0
	}
	return C.proxy(e, c, ref(v))
}

func str(e env, s string, err error) obj {
	if err != nil {
		s = err.Error()
	}
	return C.jstr(e, C.CString(s), err != nil)
}

func goBytes(e env, o obj, s bool) []byte {
	var n C.jint
	b := C.copy(e, o, &n, C._Bool(s))
	defer C.free(b)
	return C.GoBytes(b, n)
}

func goStr(e env, o obj) string { return string(goBytes(e, o, true)) }

func bytes(e env, b []byte) obj { return C.jbytes(e, C.CBytes(b), C.jsize(len(b))) }

//export Java_go_Seq_destroyRef
func Java_go_Seq_destroyRef(e env, _ obj, r C.jint) { cgo.Handle(r).Delete() }

//export Java_kernel_Kernel__1init
func Java_kernel_Kernel__1init(e env, _ obj) { C.init(e) }

//export Java_kernel_Kernel_buildTx
func Java_kernel_Kernel_buildTx(e env, _ obj, sender, recipient obj, amount C.jint, change, createdAt, inputs, fee, addData, timeLock, from obj) obj {
	s, err := BuildTx(goStr(e, sender), goStr(e, recipient), int32(amount), goStr(e, change), goStr(e, createdAt), goBytes(e, inputs, false), goStr(e, fee), goStr(e, addData), goStr(e, timeLock), goStr(e, from))
	return str(e, s, err)
}

//export Java_kernel_Kernel_buildTxToKernelAddress
func Java_kernel_Kernel_buildTxToKernelAddress(e env, _ obj, sender, recipient, amount, inputs, fee, timeLock, from obj) obj {
	s, err := BuildTxToKernelAddress(goStr(e, sender), goStr(e, recipient), goStr(e, amount), goBytes(e, inputs, false), goStr(e, fee), goStr(e, timeLock), goStr(e, from))
	return str(e, s, err)
}

//export Java_kernel_Kernel_buildWithdrawalTx
func Java_kernel_Kernel_buildWithdrawalTx(e env, _ obj, sender, recipient, amount, timeLock, from, seed, fee, inputs, utxos, spendKey, viewKey obj) obj {
	t, err := BuildWithdrawalTx(goStr(e, sender), goStr(e, recipient), goStr(e, amount), goStr(e, timeLock), goStr(e, from), goStr(e, seed), goStr(e, fee), goBytes(e, inputs, false), goStr(e, utxos), goStr(e, spendKey), goStr(e, viewKey))
	return proxy(e, 1, t, err)
}

//export Java_kernel_Kernel_decodeRawTx
func Java_kernel_Kernel_decodeRawTx(e env, _ obj, data obj, height C.jlong) obj {
	s, err := DecodeRawTx(goStr(e, data), int64(height))
	return str(e, s, err)
}

//export Java_kernel_Kernel_newMainAddressFromString
func Java_kernel_Kernel_newMainAddressFromString(e env, _ obj, addr obj) obj {
	a, err := NewMainAddressFromString(goStr(e, addr))
	return proxy(e, 0, a, err)
}

//export Java_kernel_Kernel_signTx
func Java_kernel_Kernel_signTx(e env, _ obj, data, priv, height, target obj, anonymous C.jboolean) obj {
	t, err := SignTx(goStr(e, data), goStr(e, priv), goStr(e, height), goStr(e, target), anonymous != 0)
	return proxy(e, 1, t, err)
}

//export Java_kernel_Address__1_1New
func Java_kernel_Address__1_1New(e env, _ obj) C.jint { return ref(&Address{}) }

//export Java_kernel_Address_publicSpendKey
func Java_kernel_Address_publicSpendKey(e env, o obj) obj {
	return bytes(e, get[Address](e, o).PublicSpendKey())
}

//export Java_kernel_Address_publicViewkey
func Java_kernel_Address_publicViewkey(e env, o obj) obj {
	return bytes(e, get[Address](e, o).PublicViewkey())
}

//export Java_kernel_Address_setPublicSpendKey
func Java_kernel_Address_setPublicSpendKey(e env, o, pk obj) {
	get[Address](e, o).SetPublicSpendKey(goBytes(e, pk, false))
}

//export Java_kernel_Address_setPublicViewKey
func Java_kernel_Address_setPublicViewKey(e env, o, pk obj) {
	get[Address](e, o).SetPublicViewKey(goBytes(e, pk, false))
}

//export Java_kernel_Address_string
func Java_kernel_Address_string(e env, o obj) obj {
	return str(e, get[Address](e, o).String(), nil)
}

//export Java_kernel_Tx__1_1New
func Java_kernel_Tx__1_1New(e env, _ obj) C.jint { return ref(&Tx{}) }

//export Java_kernel_Tx_getHash
func Java_kernel_Tx_getHash(e env, o obj) obj { return str(e, get[Tx](e, o).Hash, nil) }

//export Java_kernel_Tx_setHash
func Java_kernel_Tx_setHash(e env, o, v obj) { get[Tx](e, o).Hash = goStr(e, v) }

//export Java_kernel_Tx_getRaw
func Java_kernel_Tx_getRaw(e env, o obj) obj { return str(e, get[Tx](e, o).Raw, nil) }

//export Java_kernel_Tx_setRaw
func Java_kernel_Tx_setRaw(e env, o, v obj) { get[Tx](e, o).Raw = goStr(e, v) }

//export Java_kernel_Tx_getChange
func Java_kernel_Tx_getChange(e env, o obj) obj { return proxy(e, 2, get[Tx](e, o).Change, nil) }

//export Java_kernel_Tx_setChange
func Java_kernel_Tx_setChange(e env, o, v obj) { get[Tx](e, o).Change = get[Utxo](e, v) }

//export Java_kernel_Utxo__1_1New
func Java_kernel_Utxo__1_1New(e env, _ obj) C.jint { return ref(&Utxo{}) }

//export Java_kernel_Utxo_getHash
func Java_kernel_Utxo_getHash(e env, o obj) obj { return str(e, get[Utxo](e, o).Hash, nil) }

//export Java_kernel_Utxo_setHash
func Java_kernel_Utxo_setHash(e env, o, v obj) { get[Utxo](e, o).Hash = goStr(e, v) }

//export Java_kernel_Utxo_getIndex
func Java_kernel_Utxo_getIndex(e env, o obj) C.jlong { return C.jlong(get[Utxo](e, o).Index) }

//export Java_kernel_Utxo_setIndex
func Java_kernel_Utxo_setIndex(e env, o obj, v C.jlong) { get[Utxo](e, o).Index = int64(v) }

//export Java_kernel_Utxo_getAmount
func Java_kernel_Utxo_getAmount(e env, o obj) obj { return str(e, get[Utxo](e, o).Amount, nil) }

//export Java_kernel_Utxo_setAmount
func Java_kernel_Utxo_setAmount(e env, o, v obj) { get[Utxo](e, o).Amount = goStr(e, v) }

func main() {}
