/*
 * Stand-in for the vendor's native player library (network video from the devices, decoding,
 * drawing on a Surface), which is not rebuilt here. It keeps plain state: live streams by device
 * id and camera (registered, open, recording, PTZ open) and local-playback handles (file, playing
 * or paused, position). Calls answer 0 for success and -1 when the stream asked about is not
 * registered or not open. Opening and closing a stream are reported as device events to
 * MessageReceiver. Each call is printed with its arguments through System.out.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

#define MAX_STREAMS 64
#define EVENT_VIDEO_OPENED 1
#define EVENT_VIDEO_CLOSED 2

typedef struct {
	char dev[128];
	int cam, used, registered, open, ptz;
	FILE *rec;
} Stream;

typedef struct {
	char path[1024];
	int used, registered, playing, paused;
	jlong pos, end;
} LocalPlay;

static Stream streams[MAX_STREAMS];
static LocalPlay locals[MAX_STREAMS];
static int live_handles = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void say(JNIEnv *env, const char *fmt, ...)
{
	char buf[1536];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"),
		(*env)->NewStringUTF(env, buf));
}

static void report(JNIEnv *env, const char *dev, int cam, int type)
{
	jclass cls = (*env)->FindClass(env, "pribetra/inview/video/MessageReceiver");
	(*env)->CallStaticVoidMethod(env, cls,
		(*env)->GetStaticMethodID(env, cls, "onEvent", "(Ljava/lang/String;II)V"),
		(*env)->NewStringUTF(env, dev), cam, type);
}

/* The stream of a device and camera; with create, a free slot for it. Called under lock. */
static Stream *find(JNIEnv *env, jstring jdev, int cam, int create)
{
	const char *dev = (*env)->GetStringUTFChars(env, jdev, NULL);
	Stream *found = NULL, *free_slot = NULL;
	for (int i = 0; i < MAX_STREAMS && !found; i++) {
		if (streams[i].used && streams[i].cam == cam && strcmp(streams[i].dev, dev) == 0)
			found = &streams[i];
		else if (!streams[i].used && !free_slot)
			free_slot = &streams[i];
	}
	if (!found && create && free_slot) {
		found = free_slot;
		memset(found, 0, sizeof *found);
		found->used = 1;
		found->cam = cam;
		snprintf(found->dev, sizeof found->dev, "%s", dev);
	}
	(*env)->ReleaseStringUTFChars(env, jdev, dev);
	return found;
}

static Stream *find_open(JNIEnv *env, jstring jdev, int cam)
{
	Stream *s = find(env, jdev, cam, 0);
	return s && s->open ? s : NULL;
}

static void close_stream(JNIEnv *env, Stream *s)
{
	if (s->rec)
		fclose(s->rec);
	s->rec = NULL;
	s->ptz = 0;
	if (s->open) {
		s->open = 0;
		report(env, s->dev, s->cam, EVENT_VIDEO_CLOSED);
	}
}

/* Prints the call and answers 0 when the stream is open (and its PTZ too, with need_ptz). */
static jint check(JNIEnv *env, const char *call, jstring jdev, int cam, int need_ptz, const char *args)
{
	pthread_mutex_lock(&lock);
	Stream *s = find_open(env, jdev, cam);
	jint ret = s && (!need_ptz || s->ptz) ? 0 : -1;
	pthread_mutex_unlock(&lock);
	const char *dev = (*env)->GetStringUTFChars(env, jdev, NULL);
	say(env, "%s dev=%s cam=%d %s-> %d", call, dev, cam, args, ret);
	(*env)->ReleaseStringUTFChars(env, jdev, dev);
	return ret;
}

static const char *text_field(JNIEnv *env, jobject obj, const char *name, char *buf, size_t len)
{
	jstring s = (*env)->GetObjectField(env, obj,
		(*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;"));
	buf[0] = 0;
	if (s) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		snprintf(buf, len, "%s", c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	return buf;
}

static int int_field(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

#define LIVE(name) Java_pribetra_inview_video_LiveVideoPlayer_##name
#define LOCAL(name) Java_pribetra_inview_video_LocalVideoPlayer_##name

JNIEXPORT jint JNICALL LIVE(getNewHandler)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	int h = ++live_handles;
	pthread_mutex_unlock(&lock);
	say(env, "getNewHandler -> %d", h);
	return h;
}

JNIEXPORT jint JNICALL LIVE(registerDeviceInfo)(JNIEnv *env, jobject thiz, jint h, jobject surface, jobject info)
{
	char dev[128], ip[128], user[128];
	int cam = int_field(env, info, "m_nCameraID");
	text_field(env, info, "m_strDeviceID", dev, sizeof dev);
	jstring jdev = (*env)->NewStringUTF(env, dev);
	pthread_mutex_lock(&lock);
	Stream *s = find(env, jdev, cam, 1);
	if (s)
		s->registered = 1;
	pthread_mutex_unlock(&lock);
	say(env, "registerDeviceInfo handle=%d dev=%s cam=%d type=%d ip=%s user=%s netType=%d port=%d surface=%s -> %d",
		h, dev, cam, int_field(env, info, "m_nDeviceType"), text_field(env, info, "m_strDeviceIp", ip, sizeof ip),
		text_field(env, info, "m_strUserName", user, sizeof user), int_field(env, info, "m_nNetType"),
		int_field(env, info, "m_nDevicePort"), surface ? "yes" : "no", s ? 0 : -1);
	return s ? 0 : -1;
}

JNIEXPORT jint JNICALL LIVE(openVideo)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam)
{
	pthread_mutex_lock(&lock);
	Stream *s = find(env, jdev, cam, 0);
	int ret = s && s->registered ? 0 : -1;
	if (!ret && !s->open) {
		s->open = 1;
		report(env, s->dev, cam, EVENT_VIDEO_OPENED);
	}
	pthread_mutex_unlock(&lock);
	return check(env, "openVideo", jdev, cam, 0, "");
}

JNIEXPORT void JNICALL LIVE(closeVideo)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam)
{
	check(env, "closeVideo", jdev, cam, 0, "");
	pthread_mutex_lock(&lock);
	Stream *s = find(env, jdev, cam, 0);
	if (s)
		close_stream(env, s);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL LIVE(closeAllDevice)(JNIEnv *env, jobject thiz, jint h)
{
	say(env, "closeAllDevice handle=%d", h);
	pthread_mutex_lock(&lock);
	for (int i = 0; i < MAX_STREAMS; i++)
		if (streams[i].used)
			close_stream(env, &streams[i]);
	pthread_mutex_unlock(&lock);
}

/* A 1x1 white 24-bit BMP. */
static const unsigned char blank_bmp[58] = {
	'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0,
	0, 0, 0, 0, 4, 0, 0, 0, 0x13, 0x0b, 0, 0, 0x13, 0x0b, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 255, 0
};

JNIEXPORT jint JNICALL LIVE(snapshot)(JNIEnv *env, jobject thiz, jint h, jstring jpath, jstring jdev, jint cam)
{
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	char args[1100];
	snprintf(args, sizeof args, "file=%s ", path);
	jint ret = check(env, "snapshot", jdev, cam, 0, args);
	FILE *f = ret ? NULL : fopen(path, "wb");
	if (!ret)
		ret = f && fwrite(blank_bmp, sizeof blank_bmp, 1, f) == 1 ? 0 : -1;
	if (f)
		fclose(f);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return ret;
}

JNIEXPORT jint JNICALL LIVE(startRecord)(JNIEnv *env, jobject thiz, jint h, jstring jpath, jstring jdev, jint cam)
{
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	char args[1100];
	snprintf(args, sizeof args, "file=%s ", path);
	jint ret = check(env, "startRecord", jdev, cam, 0, args);
	pthread_mutex_lock(&lock);
	Stream *s = find_open(env, jdev, cam);
	if (s && !s->rec)
		s->rec = fopen(path, "wb");
	ret = ret || !s || !s->rec ? -1 : 0;
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return ret;
}

JNIEXPORT void JNICALL LIVE(stopRecord)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam)
{
	check(env, "stopRecord", jdev, cam, 0, "");
	pthread_mutex_lock(&lock);
	Stream *s = find(env, jdev, cam, 0);
	if (s && s->rec) {
		fclose(s->rec);
		s->rec = NULL;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL LIVE(setQuality)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam, jint quality)
{
	char args[32];
	snprintf(args, sizeof args, "quality=%d ", quality);
	return check(env, "setQuality", jdev, cam, 0, args);
}

static jint set_ptz(JNIEnv *env, const char *call, jstring jdev, jint cam, int on)
{
	jint ret = check(env, call, jdev, cam, 0, "");
	pthread_mutex_lock(&lock);
	Stream *s = find_open(env, jdev, cam);
	if (s)
		s->ptz = on;
	pthread_mutex_unlock(&lock);
	return ret;
}

JNIEXPORT jint JNICALL LIVE(openPTZ)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam)
{
	return set_ptz(env, "openPTZ", jdev, cam, 1);
}

JNIEXPORT void JNICALL LIVE(closePTZ)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam)
{
	set_ptz(env, "closePTZ", jdev, cam, 0);
}

JNIEXPORT jint JNICALL LIVE(movePTZ)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam, jint sx, jint sy)
{
	char args[64];
	snprintf(args, sizeof args, "speedX=%d speedY=%d ", sx, sy);
	return check(env, "movePTZ", jdev, cam, 1, args);
}

JNIEXPORT jint JNICALL LIVE(stopPTZ)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam)
{
	return check(env, "stopPTZ", jdev, cam, 1, "");
}

JNIEXPORT jint JNICALL LIVE(startAudio)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam)
{
	return check(env, "startAudio", jdev, cam, 0, "");
}

JNIEXPORT jint JNICALL LIVE(stopAudio)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam)
{
	return check(env, "stopAudio", jdev, cam, 0, "");
}

JNIEXPORT jint JNICALL LIVE(digitalRegionZoom)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam,
	jint top, jint left, jint right, jint bottom)
{
	char args[96];
	snprintf(args, sizeof args, "top=%d left=%d right=%d bottom=%d ", top, left, right, bottom);
	return check(env, "digitalRegionZoom", jdev, cam, 0, args);
}

JNIEXPORT jint JNICALL LIVE(threeDimensionalPositioning)(JNIEnv *env, jobject thiz, jint h, jstring jdev, jint cam,
	jint x, jint y, jint rate)
{
	char args[96];
	snprintf(args, sizeof args, "x=%d y=%d zoomRate=%d ", x, y, rate);
	return check(env, "threeDimensionalPositioning", jdev, cam, 1, args);
}

JNIEXPORT jint JNICALL LIVE(changeImageWithCoordParam)(JNIEnv *env, jobject thiz, jint h, jfloat x, jfloat y,
	jint gesture, jstring jdev, jint cam)
{
	char args[96];
	snprintf(args, sizeof args, "x=%.1f y=%.1f gesture=%d ", x, y, gesture);
	return check(env, "changeImageWithCoordParam", jdev, cam, 0, args);
}

JNIEXPORT jint JNICALL Java_pribetra_inview_devicemanager_DevicePreviewActivity_alarmPush(JNIEnv *env, jobject thiz,
	jobject info)
{
	jstring jdev = (*env)->CallObjectMethod(env, info,
		(*env)->GetMethodID(env, (*env)->GetObjectClass(env, info), "getDeviceID", "()Ljava/lang/String;"));
	const char *dev = (*env)->GetStringUTFChars(env, jdev, NULL);
	say(env, "alarmPush dev=%s -> 0", dev);
	(*env)->ReleaseStringUTFChars(env, jdev, dev);
	return 0;
}

/* Local playback: the stand-in counts a recording's bytes as its milliseconds. */
static LocalPlay *local(JNIEnv *env, const char *call, jint h)
{
	LocalPlay *p = h > 0 && h <= MAX_STREAMS && locals[h - 1].used ? &locals[h - 1] : NULL;
	say(env, "%s handle=%d%s", call, h, p ? "" : " (no such handle)");
	return p;
}

JNIEXPORT jint JNICALL LOCAL(getNewHandler)(JNIEnv *env, jobject thiz, jstring jpath)
{
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	int h = 0;
	pthread_mutex_lock(&lock);
	for (int i = 0; i < MAX_STREAMS && !h; i++)
		if (!locals[i].used) {
			memset(&locals[i], 0, sizeof locals[i]);
			locals[i].used = 1;
			snprintf(locals[i].path, sizeof locals[i].path, "%s", path);
			h = i + 1;
		}
	pthread_mutex_unlock(&lock);
	say(env, "getNewHandler file=%s -> %d", path, h);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return h;
}

JNIEXPORT jint JNICALL LOCAL(registerRecordPlayer)(JNIEnv *env, jobject thiz, jint h, jstring jpath, jobject surface)
{
	LocalPlay *p = local(env, "registerRecordPlayer", h);
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	struct stat st;
	int ok = p && stat(path, &st) == 0;
	if (ok) {
		snprintf(p->path, sizeof p->path, "%s", path);
		p->registered = 1;
		p->end = st.st_size;
	}
	say(env, "registerRecordPlayer file=%s -> %d", path, ok ? 0 : -1);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL LOCAL(locateFrameWithTimeStamp)(JNIEnv *env, jobject thiz, jint h, jlong ts)
{
	LocalPlay *p = local(env, "locateFrameWithTimeStamp", h);
	if (!p || !p->registered || ts < 0 || ts > p->end)
		return -1;
	p->pos = ts;
	return 0;
}

JNIEXPORT jboolean JNICALL LOCAL(start)(JNIEnv *env, jobject thiz, jint h)
{
	LocalPlay *p = local(env, "start", h);
	if (!p || !p->registered)
		return JNI_FALSE;
	p->playing = 1;
	p->paused = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL LOCAL(stop)(JNIEnv *env, jobject thiz, jint h)
{
	LocalPlay *p = local(env, "stop", h);
	if (!p)
		return JNI_FALSE;
	p->used = 0;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL LOCAL(pause)(JNIEnv *env, jobject thiz, jint h)
{
	LocalPlay *p = local(env, "pause", h);
	if (p && p->playing)
		p->paused = 1;
}

JNIEXPORT void JNICALL LOCAL(resume)(JNIEnv *env, jobject thiz, jint h)
{
	LocalPlay *p = local(env, "resume", h);
	if (p)
		p->paused = 0;
}

JNIEXPORT jlong JNICALL LOCAL(getCurrentPlayTime)(JNIEnv *env, jobject thiz, jint h)
{
	LocalPlay *p = local(env, "getCurrentPlayTime", h);
	return p ? p->pos : -1;
}

JNIEXPORT jlong JNICALL LOCAL(getStartPlayTime)(JNIEnv *env, jobject thiz, jint h)
{
	LocalPlay *p = local(env, "getStartPlayTime", h);
	return p ? 0 : -1;
}

JNIEXPORT jlong JNICALL LOCAL(getEndPlayTime)(JNIEnv *env, jobject thiz, jint h)
{
	LocalPlay *p = local(env, "getEndPlayTime", h);
	return p ? p->end : -1;
}
