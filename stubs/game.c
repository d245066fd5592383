/* Stand-in for the native game library (libgame.so) that MainActivity loads: it implements MainActivity's
 * native methods only. The game's settings come from Java system properties ("" when unset); what Java tells
 * the game is recorded as system properties (see README.md). */
#include <jni.h>
#include <stdio.h>

static jstring prop(JNIEnv *env, const char *key) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key),
            (*env)->NewStringUTF(env, ""));
}

static void record(JNIEnv *env, const char *key, jstring value) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, key), value);
}

/* a + separator + b */
static jstring join(JNIEnv *env, jstring a, const char *separator, jstring b) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring head = (*env)->CallObjectMethod(env, a, concat, (*env)->NewStringUTF(env, separator));
    return (*env)->CallObjectMethod(env, head, concat, b);
}

JNIEXPORT void JNICALL Java_com_pridalio_game_MainActivity_SetProduct(JNIEnv *env, jclass cls, jint index,
        jstring id, jstring price, jstring description) {
    char key[32];
    snprintf(key, sizeof key, "game.product.%d", (int) index);
    record(env, key, join(env, join(env, id, "|", price), "|", description));
}

JNIEXPORT void JNICALL Java_com_pridalio_game_MainActivity_SetProductPurchased(JNIEnv *env, jclass cls, jstring id) {
    jstring purchased = prop(env, "game.purchased");
    record(env, "game.purchased", (*env)->GetStringLength(env, purchased) == 0 ? id : join(env, purchased, ",", id));
}

JNIEXPORT jobjectArray JNICALL Java_com_pridalio_game_MainActivity_GetProductID(JNIEnv *env, jclass cls) {
    jstring products = prop(env, "game.products");
    jclass string = (*env)->FindClass(env, "java/lang/String");
    if ((*env)->GetStringLength(env, products) == 0)
        return (*env)->NewObjectArray(env, 0, string, NULL);
    jmethodID split = (*env)->GetMethodID(env, string, "split", "(Ljava/lang/String;)[Ljava/lang/String;");
    return (*env)->CallObjectMethod(env, products, split, (*env)->NewStringUTF(env, ","));
}

JNIEXPORT jstring JNICALL Java_com_pridalio_game_MainActivity_GetIapCodeSign(JNIEnv *env, jclass cls) {
    return prop(env, "game.iapKey");
}

JNIEXPORT jstring JNICALL Java_com_pridalio_game_MainActivity_GetAdmobID(JNIEnv *env, jclass cls) {
    return prop(env, "game.admobBannerId");
}

JNIEXPORT jstring JNICALL Java_com_pridalio_game_MainActivity_GetAdmobAppID(JNIEnv *env, jclass cls) {
    return prop(env, "game.admobAppId");
}

JNIEXPORT jstring JNICALL Java_com_pridalio_game_MainActivity_GetAdmobFS(JNIEnv *env, jclass cls) {
    return prop(env, "game.admobFsId");
}

JNIEXPORT void JNICALL Java_com_pridalio_game_MainActivity_onPaymentSuccessJNI(JNIEnv *env, jclass cls) {
    record(env, "game.payment", (*env)->NewStringUTF(env, "success"));
}

JNIEXPORT void JNICALL Java_com_pridalio_game_MainActivity_onPaymentFailJNI(JNIEnv *env, jclass cls, jstring message) {
    record(env, "game.payment", join(env, (*env)->NewStringUTF(env, "fail"), ":", message));
}

JNIEXPORT void JNICALL Java_com_pridalio_game_MainActivity_onCreate(JNIEnv *env, jclass cls, jstring packageName) {
    record(env, "game.created", packageName);
}

JNIEXPORT void JNICALL Java_com_pridalio_game_MainActivity_SetPackageName(JNIEnv *env, jclass cls, jstring packageName) {
    record(env, "game.package", packageName);
}
