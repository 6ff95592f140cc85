/*
 * Stand-in for the game's native engine (librunlib). It is not the engine: it implements the 19
 * native methods of com.tencent.tmgp.underworld.MainView through JNI, replays the engine's side
 * of each exchange from a script, and prints one "runlib:" line (through Java's System.out) for
 * each call that carries data.
 *
 * The script is the file named by the system property runlib.script, (re)read by nativeSetSDCard.
 * Each line that is not empty and does not start with # is "render <hex>", "save <hex>" or
 * "font <hex>" (spaces between hex digits are allowed). nativeRender and nativeSave hand out the
 * next line of their kind, one per call; a font line stays pending until its texture comes back.
 * nativeMarketMode returns the system property runlib.market, default 10.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	unsigned char **data;
	int *len;
	int count;
	int next;
} Queue;

static Queue render_q, save_q, font_q;
static char last_process[16384];

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[16384];
	va_list ap;
	va_start(ap, fmt);
	strcpy(line, "runlib: ");
	vsnprintf(line + 8, sizeof(line) - 8, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, text);
	(*env)->DeleteLocalRef(env, text);
}

static const char *property(JNIEnv *env, const char *name, char *buf, size_t size)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
	if (value == NULL)
		return NULL;
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return buf;
}

/* Printable ASCII stays as it is; any other byte, and the backslash, become \xNN. */
static char *escape(const unsigned char *data, int len, char *out)
{
	char *p = out;
	for (int i = 0; i < len; i++) {
		if (data[i] >= 0x20 && data[i] < 0x7f && data[i] != '\\')
			*p++ = (char)data[i];
		else
			p += sprintf(p, "\\x%02x", data[i]);
	}
	*p = 0;
	return out;
}

static char *escape_array(JNIEnv *env, jbyteArray array, char *out)
{
	if (array == NULL)
		return strcpy(out, "null");
	jsize len = (*env)->GetArrayLength(env, array);
	jbyte *bytes = (*env)->GetByteArrayElements(env, array, NULL);
	escape((unsigned char *)bytes, len, out);
	(*env)->ReleaseByteArrayElements(env, array, bytes, JNI_ABORT);
	return out;
}

static void clear(Queue *q)
{
	for (int i = 0; i < q->count; i++)
		free(q->data[i]);
	free(q->data);
	free(q->len);
	memset(q, 0, sizeof(*q));
}

static void push(Queue *q, const char *hex)
{
	unsigned char *bytes = malloc(strlen(hex) / 2 + 1);
	int n = 0, half = -1;
	for (const char *c = hex; *c; c++) {
		int v;
		if (*c >= '0' && *c <= '9') v = *c - '0';
		else if (*c >= 'a' && *c <= 'f') v = *c - 'a' + 10;
		else if (*c >= 'A' && *c <= 'F') v = *c - 'A' + 10;
		else continue;
		if (half < 0) half = v;
		else { bytes[n++] = (unsigned char)(half * 16 + v); half = -1; }
	}
	q->data = realloc(q->data, sizeof(*q->data) * (q->count + 1));
	q->len = realloc(q->len, sizeof(*q->len) * (q->count + 1));
	q->data[q->count] = bytes;
	q->len[q->count++] = n;
}

static void load_script(JNIEnv *env)
{
	char name[4096];
	clear(&render_q);
	clear(&save_q);
	clear(&font_q);
	last_process[0] = 0;
	if (property(env, "runlib.script", name, sizeof(name)) == NULL)
		return;
	FILE *f = fopen(name, "r");
	if (f == NULL) {
		say(env, "cannot read script %s", name);
		return;
	}
	char *line = NULL;
	size_t size = 0;
	while (getline(&line, &size, f) >= 0) {
		if (strncmp(line, "render ", 7) == 0) push(&render_q, line + 7);
		else if (strncmp(line, "save ", 5) == 0) push(&save_q, line + 5);
		else if (strncmp(line, "font ", 5) == 0) push(&font_q, line + 5);
	}
	free(line);
	fclose(f);
	say(env, "script %s: %d render, %d save, %d font", name, render_q.count, save_q.count, font_q.count);
}

/* The queue's current line, or len zero bytes when none is left. */
static jbyteArray peek(JNIEnv *env, Queue *q, int len)
{
	if (q->next >= q->count)
		return (*env)->NewByteArray(env, len);
	jbyteArray array = (*env)->NewByteArray(env, q->len[q->next]);
	(*env)->SetByteArrayRegion(env, array, 0, q->len[q->next], (jbyte *)q->data[q->next]);
	return array;
}

/* As peek, and the line is used up. */
static jbyteArray take(JNIEnv *env, Queue *q, int len)
{
	jbyteArray array = peek(env, q, len);
	if (q->next < q->count)
		q->next++;
	return array;
}

static int le32(const unsigned char *p)
{
	return p[0] | (p[1] << 8) | (p[2] << 16) | (p[3] << 24);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeSetSDCard(JNIEnv *env, jclass cls, jcharArray path)
{
	char text[4096];
	jsize len = (*env)->GetArrayLength(env, path);
	jchar *chars = (*env)->GetCharArrayElements(env, path, NULL);
	int n = 0;
	for (int i = 0; i < len && n < (int)sizeof(text) - 1; i++)
		text[n++] = chars[i] < 0x80 ? (char)chars[i] : '?';
	text[n] = 0;
	(*env)->ReleaseCharArrayElements(env, path, chars, JNI_ABORT);
	say(env, "nativeSetSDCard %s", text);
	load_script(env);
}

JNIEXPORT jbyte JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeMarketMode(JNIEnv *env, jclass cls)
{
	char value[32];
	if (property(env, "runlib.market", value, sizeof(value)) == NULL)
		return 10;
	return (jbyte)atoi(value);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeInit(JNIEnv *env, jclass cls, jint width, jint height,
	jboolean isRooting, jbyteArray imei, jbyteArray myNum, jbyteArray osVer, jbyteArray model, jbyteArray tel, jbyteArray uniqueId)
{
	char a[1024], b[1024], c[1024], d[1024], e[1024], f[1024];
	say(env, "nativeInit width=%d height=%d rooting=%d imei=%s number=%s os=%s model=%s telecom=%s uniqueId=%s",
		width, height, isRooting, escape_array(env, imei, a), escape_array(env, myNum, b), escape_array(env, osVer, c),
		escape_array(env, model, d), escape_array(env, tel, e), escape_array(env, uniqueId, f));
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeResize(JNIEnv *env, jclass cls, jint w, jint h)
{
	say(env, "nativeResize %d %d", w, h);
}

JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeProcess(JNIEnv *env, jclass cls,
	jshort p0x, jshort p0y, jshort p0z, jshort p1x, jshort p1y, jshort p1z, jshort s0, jshort s1, jshort s2,
	jshort purCode, jboolean purchase, jboolean pause, jint sysKey, jint size, jbyteArray text, jboolean edit,
	jboolean movie, jint battery, jint ram, jbyteArray md5, jboolean loadMD5, jint task, jboolean save00,
	jboolean save01, jboolean save10, jboolean save11, jboolean reload, jint netFlag, jboolean resume,
	jint msdkStatus, jbyteArray openId)
{
	char records[8192] = "", escaped[4200], md5text[1024], id[1024], line[16384];
	jsize textLen = (*env)->GetArrayLength(env, text);
	jbyte *bytes = (*env)->GetByteArrayElements(env, text, NULL);
	const unsigned char *buf = (const unsigned char *)bytes;
	int end = size < textLen ? size : textLen;
	for (int off = 0; off + 8 <= end;) {
		int code = le32(buf + off), len = le32(buf + off + 4);
		int have = end - off - 8;
		if (len > have || len < 0) len = have;
		snprintf(records + strlen(records), sizeof(records) - strlen(records), "[%d:%s]", code, escape(buf + off + 8, len, escaped));
		off += 8 + len;
	}
	(*env)->ReleaseByteArrayElements(env, text, bytes, JNI_ABORT);

	jsize md5Len = (*env)->GetArrayLength(env, md5);
	jbyte *md5Bytes = (*env)->GetByteArrayElements(env, md5, NULL);
	int used = 0;
	while (used < md5Len && md5Bytes[used] != 0) used++;
	escape((unsigned char *)md5Bytes, used, md5text);
	(*env)->ReleaseByteArrayElements(env, md5, md5Bytes, JNI_ABORT);

	snprintf(line, sizeof(line), "nativeProcess ptr0=%d,%d,%d ptr1=%d,%d,%d sensor=%d,%d,%d purCode=%d purchase=%d pause=%d "
		"sysKey=%d text=%d%s edit=%d movie=%d battery=%d ram=%d md5=%s loadMD5=%d task=%d save=%d%d%d%d reload=%d "
		"net=%d resume=%d msdkStatus=%d openId=%s",
		p0x, p0y, p0z, p1x, p1y, p1z, s0, s1, s2, purCode, purchase, pause, sysKey, size, records, edit, movie,
		battery, ram, md5text, loadMD5, task, save00, save01, save10, save11, reload, netFlag, resume, msdkStatus,
		escape_array(env, openId, id));
	if (strcmp(line, last_process) != 0) {
		strcpy(last_process, line);
		say(env, "%s", line);
	}
	return JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeRender(JNIEnv *env, jclass cls)
{
	return take(env, &render_q, 8);
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeSave(JNIEnv *env, jclass cls)
{
	return take(env, &save_q, 10);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativePause(JNIEnv *env, jclass cls, jboolean value, jint taskNum)
{
	say(env, "nativePause %d %d", value, taskNum);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeResume(JNIEnv *env, jclass cls, jboolean value, jint taskNum)
{
	say(env, "nativeResume %d %d", value, taskNum);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeExit(JNIEnv *env, jclass cls)
{
	say(env, "nativeExit");
}

JNIEXPORT jint JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeDownloadExtention(JNIEnv *env, jclass cls, jint state, jint nowByte, jint totalByte)
{
	say(env, "nativeDownloadExtention %d %d %d", state, nowByte, totalByte);
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeGetAsmblyFontTextureMode(JNIEnv *env, jclass cls)
{
	return font_q.next < font_q.count;
}

JNIEXPORT jint JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeGetAsmblyFontTextureEA(JNIEnv *env, jclass cls)
{
	return font_q.next < font_q.count ? 1 : 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeGetAsmblyFontTextureInfo(JNIEnv *env, jclass cls, jint n)
{
	return peek(env, &font_q, 24);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeSetAsmblyFontTextureBuffer(JNIEnv *env, jclass cls, jint n, jint width, jintArray pixels)
{
	jsize len = (*env)->GetArrayLength(env, pixels);
	jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
	int drawn = 0;
	for (int i = 0; i < len; i++)
		if (((unsigned int)p[i] >> 24) != 0)
			drawn++;
	(*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
	say(env, "nativeSetAsmblyFontTextureBuffer width=%d pixels=%d drawn=%d", width, len, drawn);
	if (font_q.next < font_q.count)
		font_q.next++;
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeDone(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeFrameSkip(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeFontScheduler(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_underworld_MainView_nativeResourceProcess(JNIEnv *env, jclass cls)
{
}
