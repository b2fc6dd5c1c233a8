/*
 * Stand-in for the game's native library (the C++ game on cocos2d-x): each native method of the
 * Java side prints one line with its name and arguments through Java's System.out.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
	char line[512];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayString(JNIEnv *env, const char *name, jstring text, const char *more)
{
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	say(env, "%s(%s%s)", name, chars, more);
	(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_slaser_pInfoActivity_startFromTitle(JNIEnv *env, jobject self)
{
	say(env, "startFromTitle()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_slaser_pInfoActivity_quitGame(JNIEnv *env, jobject self)
{
	say(env, "quitGame()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_slaser_CommentActivity_itemForComment(JNIEnv *env, jobject self)
{
	say(env, "itemForComment()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_slaser_SendActivity_itemForFriend(JNIEnv *env, jobject self, jint numOfFriend)
{
	say(env, "itemForFriend(%d)", numOfFriend);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_slaser_slaser_itemForClover(JNIEnv *env, jobject self, jstring item_code, jint item_cnt)
{
	char more[32];
	snprintf(more, sizeof more, ", %d", item_cnt);
	sayString(env, "itemForClover", item_code, more);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_slaser_slaser_itemForPurchase(JNIEnv *env, jobject self, jstring pid)
{
	sayString(env, "itemForPurchase", pid, "");
}
