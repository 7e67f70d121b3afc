/*
 * union-jni: the natives of cn.lanriza.custom.huarui.UnionEnc. The RSA work goes through
 * java.security by JNI calls, so it is the same on Android and on the JVM.
 * Keys: the public key is the modulus in hex (exponent 65537), the private key its PKCS#8
 * encoding in hex. Signatures are SHA256withRSA over the UTF-8 bytes of the data, in hex.
 */
#include <jni.h>
#include <stdarg.h>

#define HEX_UTIL "cn/lanriza/foundation/util/ByteArrayUtil"

/* Each helper does nothing and gives NULL once a Java exception is pending. */
static jobject callStatic(JNIEnv *env, const char *className, const char *name, const char *sig, ...) {
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass cls = (*env)->FindClass(env, className);
    if (cls == NULL) return NULL;
    jmethodID method = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (method == NULL) return NULL;
    va_list args;
    va_start(args, sig);
    jobject result = (*env)->CallStaticObjectMethodV(env, cls, method, args);
    va_end(args);
    return result;
}

static jobject callObject(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    if ((*env)->ExceptionCheck(env) || obj == NULL) return NULL;
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (method == NULL) return NULL;
    va_list args;
    va_start(args, sig);
    jobject result = (*env)->CallObjectMethodV(env, obj, method, args);
    va_end(args);
    return result;
}

static jobject newObject(JNIEnv *env, const char *className, const char *sig, ...) {
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass cls = (*env)->FindClass(env, className);
    if (cls == NULL) return NULL;
    jmethodID constructor = (*env)->GetMethodID(env, cls, "<init>", sig);
    if (constructor == NULL) return NULL;
    va_list args;
    va_start(args, sig);
    jobject result = (*env)->NewObjectV(env, cls, constructor, args);
    va_end(args);
    return result;
}

static jobject keyFactory(JNIEnv *env) {
    return callStatic(env, "java/security/KeyFactory", "getInstance",
                      "(Ljava/lang/String;)Ljava/security/KeyFactory;", (*env)->NewStringUTF(env, "RSA"));
}

static jobject newSignature(JNIEnv *env) {
    return callStatic(env, "java/security/Signature", "getInstance",
                      "(Ljava/lang/String;)Ljava/security/Signature;", (*env)->NewStringUTF(env, "SHA256withRSA"));
}

static jobject utf8Bytes(JNIEnv *env, jstring data) {
    return callObject(env, data, "getBytes", "(Ljava/lang/String;)[B", (*env)->NewStringUTF(env, "UTF-8"));
}

static void callVoid(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject arg) {
    if ((*env)->ExceptionCheck(env) || obj == NULL) return;
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (method != NULL) (*env)->CallVoidMethod(env, obj, method, arg);
}

JNIEXPORT jobject JNICALL Java_cn_lanriza_custom_huarui_UnionEnc_generateKeyPair(
        JNIEnv *env, jclass clazz, jobject context, jstring alias, jint keySize) {
    jobject generator = callStatic(env, "java/security/KeyPairGenerator", "getInstance",
                                   "(Ljava/lang/String;)Ljava/security/KeyPairGenerator;", (*env)->NewStringUTF(env, "RSA"));
    if (generator == NULL) return NULL;
    jmethodID initialize = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, generator), "initialize", "(I)V");
    (*env)->CallVoidMethod(env, generator, initialize, keySize);
    jobject keyPair = callObject(env, generator, "generateKeyPair", "()Ljava/security/KeyPair;");
    jobject publicKey = callObject(env, keyPair, "getPublic", "()Ljava/security/PublicKey;");
    jobject privateKey = callObject(env, keyPair, "getPrivate", "()Ljava/security/PrivateKey;");
    jobject modulus = callObject(env, publicKey, "getModulus", "()Ljava/math/BigInteger;");
    /* new BigInteger(1, bytes) of the hex gives the modulus back; toString(16) drops no leading
       zero byte because the top bit of an RSA modulus is set. */
    jobject modulusHex = callObject(env, modulus, "toString", "(I)Ljava/lang/String;", 16);
    jobject publicHex = callObject(env, modulusHex, "toUpperCase", "()Ljava/lang/String;");
    jobject privateHex = callStatic(env, HEX_UTIL, "bytesToHexString", "([B)Ljava/lang/String;",
                                    callObject(env, privateKey, "getEncoded", "()[B"));
    return newObject(env, "cn/lanriza/custom/huarui/RSAKeyPair", "(Ljava/lang/String;Ljava/lang/String;)V",
                     publicHex, privateHex);
}

JNIEXPORT jstring JNICALL Java_cn_lanriza_custom_huarui_UnionEnc_signForHuarui(
        JNIEnv *env, jclass clazz, jobject context, jstring vkAlias, jstring data, jstring vk) {
    jobject spec = newObject(env, "java/security/spec/PKCS8EncodedKeySpec", "([B)V",
                             callStatic(env, HEX_UTIL, "hexStringToBytes", "(Ljava/lang/String;)[B", vk));
    jobject privateKey = callObject(env, keyFactory(env), "generatePrivate",
                                    "(Ljava/security/spec/KeySpec;)Ljava/security/PrivateKey;", spec);
    jobject signature = newSignature(env);
    callVoid(env, signature, "initSign", "(Ljava/security/PrivateKey;)V", privateKey);
    callVoid(env, signature, "update", "([B)V", utf8Bytes(env, data));
    return callStatic(env, HEX_UTIL, "bytesToHexString", "([B)Ljava/lang/String;",
                      callObject(env, signature, "sign", "()[B"));
}

JNIEXPORT jboolean JNICALL Java_cn_lanriza_custom_huarui_UnionEnc_verifyForHuarui(
        JNIEnv *env, jclass clazz, jstring data, jstring rsaSignature, jstring pk) {
    jobject modulus = newObject(env, "java/math/BigInteger", "(Ljava/lang/String;I)V", pk, 16);
    jobject exponent = newObject(env, "java/math/BigInteger", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, "65537"));
    jobject spec = newObject(env, "java/security/spec/RSAPublicKeySpec", "(Ljava/math/BigInteger;Ljava/math/BigInteger;)V",
                             modulus, exponent);
    jobject publicKey = callObject(env, keyFactory(env), "generatePublic",
                                   "(Ljava/security/spec/KeySpec;)Ljava/security/PublicKey;", spec);
    jobject signature = newSignature(env);
    callVoid(env, signature, "initVerify", "(Ljava/security/PublicKey;)V", publicKey);
    callVoid(env, signature, "update", "([B)V", utf8Bytes(env, data));
    jobject signatureBytes = callStatic(env, HEX_UTIL, "hexStringToBytes", "(Ljava/lang/String;)[B", rsaSignature);
    jboolean valid = JNI_FALSE;
    if (!(*env)->ExceptionCheck(env) && signature != NULL && signatureBytes != NULL) {
        jmethodID verify = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, signature), "verify", "([B)Z");
        valid = (*env)->CallBooleanMethod(env, signature, verify, signatureBytes);
    }
    /* A key or signature that can't be read verifies nothing. */
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    return valid;
}
