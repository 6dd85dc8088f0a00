/*
 * Stand-in for the game engine's native library (the Chidori engine), which
 * cannot be had. It implements only the native methods that pa.chidori.io
 * calls into:
 *   pa.chidori.io.Gesture.TouchesCallback(TouchEvent)  (static, void)
 *   pa.chidori.io.Gesture.setScale(float, float)         (static, void)
 *   pa.chidori.io.KeyInput.KeyEventCallback(KeyInputEvent) (static, boolean)
 * Each call appends one line to an in-memory log, which the test class
 * pa.chidori.EngineRecord reads and clears with its static native drain():
 *   "touch phase=P pos=X,Y old=X,Y"
 *   "scale X,Y"
 *   "key action=A code=C -> true|false"
 * Answer of KeyEventCallback: true for KEYCODE_BACK (4) with ACTION_DOWN (0),
 * false otherwise.
 * Built by pom.xml (antrun, gcc -shared -fPIC) into target/libchidori_engine.so;
 * tests load it with System.load(absolute path).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static char record[8192];
static size_t used = 0;

static void note(const char *fmt, ...)
{
	va_list ap;
	int n;

	va_start(ap, fmt);
	n = vsnprintf(record + used, sizeof record - used, fmt, ap);
	va_end(ap);
	if (n > 0 && (size_t)n < sizeof record - used)
		used += n;
	else
		record[used] = '\0'; /* full: drop the line */
}

static void point(JNIEnv *env, jobject e, const char *name, float *x, float *y)
{
	jclass ec = (*env)->GetObjectClass(env, e);
	jfieldID f = (*env)->GetFieldID(env, ec, name, "Lpa/chidori/io/Gesture$TouchPoint;");
	jobject p = (*env)->GetObjectField(env, e, f);
	jclass pc = (*env)->GetObjectClass(env, p);

	*x = (*env)->GetFloatField(env, p, (*env)->GetFieldID(env, pc, "x", "F"));
	*y = (*env)->GetFloatField(env, p, (*env)->GetFieldID(env, pc, "y", "F"));
}

JNIEXPORT void JNICALL
Java_pa_chidori_io_Gesture_TouchesCallback(JNIEnv *env, jclass cls, jobject e)
{
	float x, y, ox, oy;
	jint phase = (*env)->GetIntField(env, e,
		(*env)->GetFieldID(env, (*env)->GetObjectClass(env, e), "phase", "I"));

	point(env, e, "pos", &x, &y);
	point(env, e, "posOld", &ox, &oy);
	note("touch phase=%d pos=%.1f,%.1f old=%.1f,%.1f\n", (int)phase, x, y, ox, oy);
}

JNIEXPORT void JNICALL
Java_pa_chidori_io_Gesture_setScale(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
	note("scale %.1f,%.1f\n", x, y);
}

JNIEXPORT jboolean JNICALL
Java_pa_chidori_io_KeyInput_KeyEventCallback(JNIEnv *env, jclass cls, jobject e)
{
	jclass ec = (*env)->GetObjectClass(env, e);
	jint action = (*env)->GetIntField(env, e, (*env)->GetFieldID(env, ec, "action", "I"));
	jint code = (*env)->GetIntField(env, e, (*env)->GetFieldID(env, ec, "code", "I"));
	jboolean answer = (action == 0 && code == 4) ? JNI_TRUE : JNI_FALSE;

	note("key action=%d code=%d -> %s\n", (int)action, (int)code, answer ? "true" : "false");
	return answer;
}

/* pa.chidori.EngineRecord.drain(): what was recorded since the last drain. */
JNIEXPORT jstring JNICALL
Java_pa_chidori_EngineRecord_drain(JNIEnv *env, jclass cls)
{
	jstring s = (*env)->NewStringUTF(env, record);

	used = 0;
	record[0] = '\0';
	return s;
}
