/* Stand-in for two 60 GHz radar boards (1 TX, 3 RX) of libUsbComProtocol.so, each with its own state: a
   BGT61TR13C-style board on port SIM-BGT61 (endpoints 1 BASE, 2 FMCW, 3 BGT6X, 4 BGT61TRXX) and a BGT60TR13C-style
   board on port SIM-BGT60 (1 BASE, 2 FMCW, 3 BGT6X, 4 BGT60TRXX). Both sequencers take the same requests: the
   BGT60TRxx endpoint's natives are aliases of the BGT61TRxx ones, working on the BGT60TRxx classes and answering
   through the callbacks of the endpoint object itself (the UsbComProtocol object has none for it), where the
   BGT61TRxx endpoint's answers go through the UsbComProtocol object. The BASE and FMCW natives in radarboard.c
   hand these boards' handles on to the bgt61_* functions here. Settings are kept per shape (frame format per shape and chirp
   direction, FMCW configuration per shape, picked by selectShapeToConfigure), stored as copies of the objects the
   GUI sends and answered with the callback that reads them back. After triggerSequence the board fills its FIFO
   with one frame per frame period (shape set repetitions x shapes x shape repetitions x chirps, each chirp's
   samples interleaved over the enabled RX antennas), timed from the frame definition and chirp timing, showing one
   person walking between 1 m and 4 m; getNextDataSlice hands out one slice of the data slice size per call.
   The GUI makes every call of these endpoints under the UsbComProtocol object's monitor, so board_lock is not taken. */
#include "usbcom.h"
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define C0 299792458.0
#define MIN_KHZ 57000000
#define MAX_KHZ 64000000
#define MAX_TX_LEVEL 31
#define ST_TIMEOUT 0x04
#define FIFO_WORDS 16384
#define FF_CLS "protocol/base/FrameFormat"
#define FMCW_CLS "protocol/base/FmcwConfiguration"
#define BB_CLS "protocol/base/soli/BasebandConfiguration"
#define ADC_CLS "protocol/base/soli/AdcSoliConfiguration"
#define BBT_CLS "protocol/base/soli/BasebandTestConfiguration"
#define PH_CLS "protocol/base/soli/PhaseConfiguration"
/* the sequencer's classes are the board's own (BGT61TRxx or BGT60TRxx package) */
#define FD_CLS cls_of("FrameDefinition")
#define CT_CLS cls_of("ChirpTiming")
#define ST_CLS cls_of("StartupTiming")
#define PD_CLS cls_of("PowerDownConfiguration")
#define SG_ARR cls_of("[ShapeGroup")
#define SG_ONE cls_of("ShapeGroup")

static struct board {
    int is60, ready, sel, adc_rate, txmode, easy, slice, end_delay[8], running, frame_no, test[4];  /* test: tx, rx, kHz, power */
    jobject ff[8], fmcw[4], bb[8], adc, bbtest, phase, fdef, chirp, startup, idle, sleep;  /* global refs */
    double t0, next_frame;
    float *fifo;
    int fifo_len, fifo_pos;
} boards[2], *cur = &boards[0];
#define bg (*cur)

/* Picks the board of a handle (for every request) */
static void select_board(jint h)
{
    cur = &boards[port_of(h) == PORT_BGT60];
    cur->is60 = port_of(h) == PORT_BGT60;
}

/* Name (or "[Name" array signature, or "LName;" with one) of a sequencer class of the current board; a few rotate */
static const char *cls_of(const char *name)
{
    static char buf[8][96];
    static int next;
    char *b = buf[next++ % 8];
    int arr = name[0] == '[', one = !arr && !strcmp(name, "ShapeGroup");
    snprintf(b, sizeof buf[0], "%s%sprotocol/base/%s/%s%s", arr ? "[" : "", arr || one ? "L" : "",
             bg.is60 ? "BGT60TRxx" : "BGT61TRxx", name + arr, arr || one ? ";" : "");
    return b;
}

static const char *SIG(const char *cls)
{
    static char buf[4][128];
    static int next;
    char *b = buf[next++ % 4];
    snprintf(b, sizeof buf[0], "(IIL%s;)V", cls);
    return b;
}

/* Integer fields of the sequencer classes are int, short or long depending on the class */
static jfieldID num_field(JNIEnv *e, jobject o, const char *name, char *type)
{
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = NULL;
    for (const char *t = "IJS"; !f && *t; t++) {
        char sig[2] = { *t, 0 };
        if ((f = (*e)->GetFieldID(e, c, name, sig)))
            *type = *t;
        else
            (*e)->ExceptionClear(e);
    }
    (*e)->DeleteLocalRef(e, c);
    return f;
}

static double num(JNIEnv *e, jobject o, const char *name)
{
    char t;
    jfieldID f = o ? num_field(e, o, name, &t) : NULL;
    if (!f)
        return 0;
    return t == 'I' ? (*e)->GetIntField(e, o, f) : t == 'J' ? (double) (*e)->GetLongField(e, o, f) : (*e)->GetShortField(e, o, f);
}

static void set_num(JNIEnv *e, jobject o, const char *name, long v)
{
    char t;
    jfieldID f = num_field(e, o, name, &t);
    if (f && t == 'I')
        (*e)->SetIntField(e, o, f, (jint) v);
    else if (f && t == 'J')
        (*e)->SetLongField(e, o, f, v);
    else if (f)
        (*e)->SetShortField(e, o, f, (jshort) v);
}

/* A sequencer answer: BGT61TRxx through the UsbComProtocol object, BGT60TRxx to the endpoint object */
static void answer(JNIEnv *e, jobject self, const char *name61, const char *name60, const char *sig, ...)
{
    va_list ap;
    va_start(ap, sig);
    callback_v(e, bg.is60 ? self : NULL, bg.is60 ? name60 : name61, sig, ap);
    va_end(ap);
}

/* ---- copies of the GUI's configuration objects: copy constructor, else public fields one by one ---- */
static jobject copy_of(JNIEnv *e, const char *cls, jobject o)
{
    if (!o)
        return NULL;
    jclass c = (*e)->FindClass(e, cls);
    char sig[128];
    snprintf(sig, sizeof sig, "(L%s;)V", cls);
    jmethodID m = (*e)->GetMethodID(e, c, "<init>", sig);
    if (m) {
        jobject r = (*e)->NewObject(e, c, m, o);
        (*e)->DeleteLocalRef(e, c);
        return r;
    }
    (*e)->ExceptionClear(e);
    jobject r = (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
    jclass cc = (*e)->FindClass(e, "java/lang/Class"), fc = (*e)->FindClass(e, "java/lang/reflect/Field");
    jobjectArray fs = (*e)->CallObjectMethod(e, c, (*e)->GetMethodID(e, cc, "getFields", "()[Ljava/lang/reflect/Field;"));
    jmethodID get = (*e)->GetMethodID(e, fc, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    jmethodID set = (*e)->GetMethodID(e, fc, "set", "(Ljava/lang/Object;Ljava/lang/Object;)V");
    for (int i = 0; fs && i < (*e)->GetArrayLength(e, fs); i++) {
        jobject f = (*e)->GetObjectArrayElement(e, fs, i), v = (*e)->CallObjectMethod(e, f, get, o);
        (*e)->CallVoidMethod(e, f, set, r, v);
        (*e)->DeleteLocalRef(e, f);
        (*e)->DeleteLocalRef(e, v);
    }
    return r;
}

static void keep(JNIEnv *e, jobject *slot, const char *cls, jobject o)
{
    jobject c = copy_of(e, cls, o);
    if (*slot)
        (*e)->DeleteGlobalRef(e, *slot);
    *slot = (*e)->NewGlobalRef(e, c);
    (*e)->DeleteLocalRef(e, c);
}

static jobject objf(JNIEnv *e, jobject o, const char *name, const char *sig)
{
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = (*e)->GetFieldID(e, c, name, sig);
    (*e)->DeleteLocalRef(e, c);
    return f ? (*e)->GetObjectField(e, o, f) : NULL;
}

static void shape_group(JNIEnv *e, jobject g, int reps, long post, int mode)
{
    jclass c = (*e)->GetObjectClass(e, g);
    set_num(e, g, "post_delay_100ps", post);
    set_num(e, g, "num_repetitions", reps);
    (*e)->CallVoidMethod(e, g, (*e)->GetMethodID(e, c, "Setfollowing_power_mode", "(I)V"), mode);
}

/* Power-on state of the board, made on first use */
static void power_on(JNIEnv *e, jint h)
{
    select_board(h);
    if (bg.ready)
        return;
    jobject o = new_obj(e, FF_CLS);
    set_int(e, o, "numSamplesPerChirp", 128);
    set_int(e, o, "numChirpsPerFrame", 64);
    set_int(e, o, "rxMask", 7);
    for (int i = 0; i < 8; i++)
        keep(e, &bg.ff[i], FF_CLS, o);
    o = new_obj(e, FMCW_CLS);
    set_int(e, o, "lowerFrequency_kHz", 60130876);
    set_int(e, o, "upperFrequency_kHz", 61169123);
    set_int(e, o, "txPower", MAX_TX_LEVEL);
    for (int i = 0; i < 4; i++)
        keep(e, &bg.fmcw[i], FMCW_CLS, o);
    o = new_obj(e, BB_CLS);
    const char *bbf[] = { "hpCutoff1", "hpCutoff2", "hpCutoff3", "hpCutoff4", "vgaGain1", "vgaGain2", "vgaGain3", "vgaGain4" };
    for (int i = 0; i < 8; i++)
        set_int(e, o, bbf[i], 3);
    set_int(e, o, "resetTimerPeriod_01ns", 5000);
    for (int i = 0; i < 8; i++)
        keep(e, &bg.bb[i], BB_CLS, o);
    bg.adc_rate = 1000000;
    o = new_obj(e, ADC_CLS);
    set_int(e, o, "samplerateHz", bg.adc_rate);
    set_int(e, o, "tracking", 1);
    set_int(e, o, "doubleMsbTime", 1);
    keep(e, &bg.adc, ADC_CLS, o);
    o = new_obj(e, BBT_CLS);
    set_int(e, o, "frequency_kHz", 400);
    keep(e, &bg.bbtest, BBT_CLS, o);
    keep(e, &bg.phase, PH_CLS, new_obj(e, PH_CLS));
    o = new_obj(e, FD_CLS);
    jobjectArray shapes = objf(e, o, "shapes", SG_ARR);
    for (int i = 0; i < 4; i++)
        shape_group(e, (*e)->GetObjectArrayElement(e, shapes, i), i == 0, i == 0 ? 2985494 : 3750, 1);
    shape_group(e, objf(e, o, "shape_set", SG_ONE), 64, 1680177861L, 1);
    keep(e, &bg.fdef, FD_CLS, o);
    o = new_obj(e, CT_CLS);
    set_num(e, o, "pre_chirp_delay_100ps", 11250);
    set_num(e, o, "post_chirp_delay_100ps", 10625);
    set_num(e, o, "pa_delay_100ps", 30000);
    set_num(e, o, "adc_delay_100ps", 31125);
    keep(e, &bg.chirp, CT_CLS, o);
    o = new_obj(e, ST_CLS);
    set_num(e, o, "wake_up_time_100ps", 9985380);
    set_num(e, o, "pll_settle_time_coarse_100ps", 600625);
    set_num(e, o, "pll_settle_time_fine_100ps", 100375);
    keep(e, &bg.startup, ST_CLS, o);
    o = new_obj(e, PD_CLS);
    keep(e, &bg.sleep, PD_CLS, o);
    set_int(e, o, "enable_madc_bandgap", 1);
    keep(e, &bg.idle, PD_CLS, o);
    for (int i = 0; i < 8; i++)
        bg.end_delay[i] = i % 2 ? 106250 : 2500;
    bg.slice = 0x1000;
    bg.t0 = now_s();
    bg.ready = 1;
}

void bgt61_connected(void)
{
    boards[0].running = 0;
}

void bgt60_connected(void)
{
    boards[1].running = 0;
}

/* ---- timing and frames ---- */
static int nrx(int mask) { return (mask & 1) + (mask >> 1 & 1) + (mask >> 2 & 1); }
static int up_first(int dir) { return dir != 1 && dir != 3; }
static int halves(int dir) { return dir >= 2 ? 2 : 1; }

/* Chirp length in seconds: ADC sampling of the shape's samples plus the chirp timing delays */
static double chirp_s(JNIEnv *e, int slot)
{
    return get_int(e, bg.ff[slot], "numSamplesPerChirp") / (double) bg.adc_rate
           + (num(e, bg.chirp, "pre_chirp_delay_100ps") + num(e, bg.chirp, "post_chirp_delay_100ps")
              + num(e, bg.chirp, "adc_delay_100ps")) * 1e-10;
}

/* The shapes of the frame definition up to the first one without repetitions, with their chirp setup */
typedef struct { int reps, dir, ns[2], mask[2]; double lo, bw, post, tc[2]; } shape_t;

static int shapes_of(JNIEnv *e, shape_t *sh, int *sets, double *set_post)
{
    jobject set = objf(e, bg.fdef, "shape_set", SG_ONE);
    jobjectArray arr = objf(e, bg.fdef, "shapes", SG_ARR);
    *sets = num(e, set, "num_repetitions");
    *set_post = num(e, set, "post_delay_100ps") * 1e-10;
    int n = 0;
    for (; n < 4; n++) {
        jobject g = (*e)->GetObjectArrayElement(e, arr, n);
        shape_t *s = &sh[n];
        s->reps = num(e, g, "num_repetitions");
        s->post = num(e, g, "post_delay_100ps") * 1e-10;
        (*e)->DeleteLocalRef(e, g);
        if (s->reps <= 0)
            break;
        s->dir = get_int(e, bg.fmcw[n], "direction");
        s->lo = get_int(e, bg.fmcw[n], "lowerFrequency_kHz") * 1e3;
        s->bw = get_int(e, bg.fmcw[n], "upperFrequency_kHz") * 1e3 - s->lo;
        for (int d = 0; d < 2; d++) {
            s->ns[d] = get_int(e, bg.ff[2 * n + d], "numSamplesPerChirp");
            s->mask[d] = get_int(e, bg.ff[2 * n + d], "rxMask");
            s->tc[d] = chirp_s(e, 2 * n + d);
        }
    }
    (*e)->DeleteLocalRef(e, set);
    (*e)->DeleteLocalRef(e, arr);
    return n;
}

/* Walks one frame starting at time t; with buf it also writes the samples. Returns the frame period in s. */
static double frame(JNIEnv *e, float *buf, int *len, double t)
{
    shape_t sh[4];
    int sets, count, n = 0;
    double set_post, dt = 0;
    count = shapes_of(e, sh, &sets, &set_post);
    for (int s = 0; s < sets; s++)
        for (int k = 0; k < count; k++) {
            shape_t *p = &sh[k];
            double lambda = C0 / (p->lo + p->bw / 2);
            for (int i = 0; i < p->reps; i++)
                for (int half = 0; half < halves(p->dir); half++) {
                    int down = up_first(p->dir) ? half : !half, ns = p->ns[down], mask = p->mask[down];
                    if (buf) {
                        double tc = t + dt, range = 2.5 + 1.5 * sin(2 * M_PI * tc / 12), az = 25 * sin(2 * M_PI * tc / 17);
                        double amp = 0.15 / range, cycles = 2 * range * p->bw / C0;
                        for (int j = 0; j < ns; j++)
                            for (int a = 0, m = 0; a < 3; a++)
                                if (mask >> a & 1) {
                                    double ph = 2 * M_PI * cycles * j / ns + 4 * M_PI * range / lambda
                                                + M_PI * a * sin(az * M_PI / 180);
                                    double v = fmin(fmax(0.5 + amp * cos(ph) + noise(0.002), 0), 1);
                                    buf[n + j * nrx(mask) + m++] = lrint(v * 4095) / 4095.0f;
                                }
                    }
                    n += ns * nrx(mask);
                    dt += p->tc[down] + p->post;
                }
        }
    *len = n;
    return dt + set_post;
}

static double frame_period(JNIEnv *e)
{
    int len;
    return frame(e, NULL, &len, 0);
}

/* What the frame's chirps and their delays need: the frame period without the frame end delay (the shape set's
   post delay) that sets the frame rate */
static double min_frame_interval(JNIEnv *e)
{
    jobject set = objf(e, bg.fdef, "shape_set", SG_ONE);
    double end_delay = num(e, set, "post_delay_100ps") * 1e-10;
    (*e)->DeleteLocalRef(e, set);
    return frame_period(e) - end_delay;
}

/* ---- BASE and FMCW answers for this board (called from radarboard.c) ---- */
jint bgt61_device_info(JNIEnv *e, jint h, jint ep)
{
    select_board(h);
    return answer_device_info(e, h, ep, bg.is60 ? "BGT60TR13C stand-in (simulated 60 GHz FMCW radar board, 1 TX, 3 RX)"
                                                : "BGT61TR13C stand-in (simulated 60 GHz FMCW radar board, 1 TX, 3 RX)",
                              MIN_KHZ, MAX_KHZ, 1, 3, MAX_TX_LEVEL, 0, 0, 1);
}

jint bgt61_get_frame_format(JNIEnv *e, jint h, jint ep)
{
    power_on(e, h);
    callback(e, "callbackFrameFormat", SIG(FF_CLS), h, ep, copy_of(e, FF_CLS, bg.ff[bg.sel]));
    return EP_RET(ep, 0);
}

jint bgt61_set_frame_format(JNIEnv *e, jint h, jint ep, jobject f)
{
    power_on(e, h);
    int n = get_int(e, f, "numSamplesPerChirp"), c = get_int(e, f, "numChirpsPerFrame"), mask = get_int(e, f, "rxMask");
    int part = get_int(e, f, "signalPart");
    if (n < 8 || n > 1024 || c < 1 || c > 1024)
        return EP_RET(ep, ST_FRAME_FORMAT);
    if (mask <= 0 || (mask & ~7))
        return EP_RET(ep, ST_NO_ANTENNA);
    if (part < 0 || part > 2)
        return EP_RET(ep, ST_SIGNAL_PART);
    keep(e, &bg.ff[bg.sel], FF_CLS, f);
    return bgt61_get_frame_format(e, h, ep);
}

jint bgt61_chirp_duration(JNIEnv *e, jint h, jint ep)
{
    power_on(e, h);
    callback(e, "callbackChirpDuration", "(III)V", h, ep, (jint) lrint(chirp_s(e, bg.sel) * 1e9));
    return EP_RET(ep, 0);
}

jint bgt61_min_frame_interval(JNIEnv *e, jint h, jint ep)
{
    power_on(e, h);
    callback(e, "callbackMinFrameInterval", "(III)V", h, ep, (jint) lrint(min_frame_interval(e) * 1e6));
    return EP_RET(ep, 0);
}

/* Tx power of the first shape's FMCW level (0 to MAX_TX_LEVEL) in 0.001 dBm: 4.5 dBm at the top level, 0.5 dB less
   for each level below it */
jint bgt61_tx_power(JNIEnv *e, jint h, jint ep, jint antenna)
{
    power_on(e, h);
    jint level = get_int(e, bg.fmcw[0], "txPower");
    callback(e, "callbackTxPower", "(IIII)V", h, ep, antenna, 4500 + (level - MAX_TX_LEVEL) * 500);
    return EP_RET(ep, 0);
}

jint bgt61_get_fmcw(JNIEnv *e, jint h, jint ep)
{
    power_on(e, h);
    callback(e, "callbackFMCWConfiguration", SIG(FMCW_CLS), h, ep, copy_of(e, FMCW_CLS, bg.fmcw[bg.sel / 2]));
    return EP_RET(ep, 0);
}

jint bgt61_set_fmcw(JNIEnv *e, jint h, jint ep, jobject cfg)
{
    power_on(e, h);
    int lo = get_int(e, cfg, "lowerFrequency_kHz"), up = get_int(e, cfg, "upperFrequency_kHz");
    int dir = get_int(e, cfg, "direction"), tx = get_int(e, cfg, "txPower");
    if (lo < MIN_KHZ || up > MAX_KHZ || lo >= up)
        return EP_RET(ep, ST_FRAME_FORMAT);
    if (dir < 0 || dir > 3)
        return EP_RET(ep, ST_DIRECTION);
    if (tx < 0 || tx > MAX_TX_LEVEL)
        return EP_RET(ep, ST_POWER_RANGE);
    keep(e, &bg.fmcw[bg.sel / 2], FMCW_CLS, cfg);
    return bgt61_get_fmcw(e, h, ep);
}

jint bgt61_bandwidth_per_second(JNIEnv *e, jint h, jint ep)
{
    power_on(e, h);
    jobject c = bg.fmcw[bg.sel / 2];
    double mhz = (get_int(e, c, "upperFrequency_kHz") - get_int(e, c, "lowerFrequency_kHz")) / 1e3;
    callback(e, "callbackFMCWBandwidthPerSecond", "(III)V", h, ep, (jint) (mhz / chirp_s(e, bg.sel & ~1)));
    return EP_RET(ep, 0);
}

/* Continuous wave test mode: one TX, three RX antennas, a frequency in the band (all masks 0 switch it off) */
jint bgt61_set_test_mode(JNIEnv *e, jint h, jint ep, jint tx, jint rx, jint khz, jint power)
{
    power_on(e, h);
    if ((tx & ~1) || (rx & ~7))
        return EP_RET(ep, ST_NO_ANTENNA);
    if ((tx || rx) && (khz < MIN_KHZ || khz > MAX_KHZ))
        return EP_RET(ep, ST_FRAME_FORMAT);
    if (power < 0 || power > MAX_TX_LEVEL)
        return EP_RET(ep, ST_POWER_RANGE);
    int v[4] = { tx, rx, khz, power };
    memcpy(bg.test, v, sizeof v);
    return EP_RET(ep, 0);
}

/* ---- JNI: protocol.endpoint.BGT6xEndpoint ---- */
#define X6(name) JNICALL Java_protocol_endpoint_BGT6xEndpoint_##name
#define B61(name) JNICALL Java_protocol_endpoint_BGT61TRxxEndpoint_##name
#define SEQ_TYPE(h) (port_of(h) == PORT_BGT60 ? TYPE_BGT60TRXX : TYPE_BGT61TRXX)
/* the BGT60TRxx endpoint's native of the same name */
#define ALSO_BGT60(name)                                                                                 \
    JNIEXPORT extern __typeof__(Java_protocol_endpoint_BGT61TRxxEndpoint_##name) Java_protocol_endpoint_BGT60TRxxEndpoint_##name \
        __attribute__((alias("Java_protocol_endpoint_BGT61TRxxEndpoint_" #name)));
#define NOP(name) JNIEXPORT void name(JNIEnv *e, jobject self) {}
#define CHECK(type)                   \
    jint err = check_ep(h, ep, type); \
    if (err)                          \
        return err;                   \
    power_on(e, h)

NOP(X6(setCallbackAdcSampleRate)) NOP(X6(setCallbackAdcConfiguration)) NOP(X6(setCallbackTxMode))
NOP(X6(setCallbackBasebandConfiguration)) NOP(X6(setCallbackPhaseConfiguration))
NOP(X6(setCallbackBasebandTestConfiguration)) NOP(X6(setCallbackDumpedRegisters))

JNIEXPORT jint X6(isCompatible)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(TYPE_BGT6X); return EP_RET(ep, 0); }

JNIEXPORT jint X6(getAdcSamplerate)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BGT6X);
    callback(e, "callbackAdcSoliSamplerate", "(III)V", h, ep, bg.adc_rate);
    return EP_RET(ep, 0);
}

JNIEXPORT jint X6(setAdcSamplerate)(JNIEnv *e, jobject self, jint h, jint ep, jint hz)
{
    CHECK(TYPE_BGT6X);
    if (hz < 100000 || hz > 4000000)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    bg.adc_rate = hz;
    set_int(e, bg.adc, "samplerateHz", hz);
    return X6(getAdcSamplerate)(e, self, h, ep);
}

JNIEXPORT jint X6(getAdcConfiguration)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BGT6X);
    callback(e, "callbackAdcSoliConfiguration", SIG(ADC_CLS), h, ep, copy_of(e, ADC_CLS, bg.adc));
    return EP_RET(ep, 0);
}

JNIEXPORT jint X6(setAdcConfiguration)(JNIEnv *e, jobject self, jint h, jint ep, jobject cfg)
{
    CHECK(TYPE_BGT6X);
    int hz = get_int(e, cfg, "samplerateHz");
    if (hz < 100000 || hz > 4000000)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    keep(e, &bg.adc, ADC_CLS, cfg);
    bg.adc_rate = hz;
    return X6(getAdcConfiguration)(e, self, h, ep);
}

JNIEXPORT jint X6(getTxMode)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BGT6X);
    callback(e, "callbackTxMode", "(III)V", h, ep, bg.txmode);
    return EP_RET(ep, 0);
}

JNIEXPORT jint X6(setTxMode)(JNIEnv *e, jobject self, jint h, jint ep, jint mode)
{
    CHECK(TYPE_BGT6X);
    if (mode < 0 || mode > 3)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    bg.txmode = mode;
    return X6(getTxMode)(e, self, h, ep);
}

JNIEXPORT jint X6(getBasebandConfiguration)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BGT6X);
    callback(e, "callbackBasebandConfiguration", SIG(BB_CLS), h, ep, copy_of(e, BB_CLS, bg.bb[bg.sel]));
    return EP_RET(ep, 0);
}

JNIEXPORT jint X6(setBasebandConfiguration)(JNIEnv *e, jobject self, jint h, jint ep, jobject cfg)
{
    CHECK(TYPE_BGT6X);
    keep(e, &bg.bb[bg.sel], BB_CLS, cfg);
    return EP_RET(ep, 0);   /* the GUI reads all of them back itself */
}

JNIEXPORT jint X6(getPhaseConfiguration)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BGT6X);
    callback(e, "callbackPhaseConfiguration", SIG(PH_CLS), h, ep, copy_of(e, PH_CLS, bg.phase));
    return EP_RET(ep, 0);
}

JNIEXPORT jint X6(setPhaseConfiguration)(JNIEnv *e, jobject self, jint h, jint ep, jobject cfg)
{
    CHECK(TYPE_BGT6X);
    keep(e, &bg.phase, PH_CLS, cfg);
    return X6(getPhaseConfiguration)(e, self, h, ep);
}

JNIEXPORT jint X6(doCalibration)(JNIEnv *e, jobject self, jint h, jint ep, jint phase, jint amplitude)
{
    CHECK(TYPE_BGT6X);
    return EP_RET(ep, 0);   /* the simulated antennas need no correction */
}

JNIEXPORT jint X6(getBasebandTestConfiguration)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BGT6X);
    callback(e, "callbackBasebandTestConfiguration", SIG(BBT_CLS), h, ep, copy_of(e, BBT_CLS, bg.bbtest));
    return EP_RET(ep, 0);
}

JNIEXPORT jint X6(setBasebandTestConfiguration)(JNIEnv *e, jobject self, jint h, jint ep, jobject cfg)
{
    CHECK(TYPE_BGT6X);
    if (get_int(e, cfg, "rxMask") & ~7)
        return EP_RET(ep, ST_NO_ANTENNA);
    keep(e, &bg.bbtest, BBT_CLS, cfg);
    return X6(getBasebandTestConfiguration)(e, self, h, ep);
}

JNIEXPORT jint X6(getDumpedRegisters)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BGT6X);
    return EP_RET(ep, ST_NOT_AVAILABLE);
}

/* ---- JNI: protocol.endpoint.BGT61TRxxEndpoint ---- */
NOP(B61(setCallbackFrameDefinition)) NOP(B61(setCallbackSelectedShape)) NOP(B61(setCallbackChirpTiming))
NOP(B61(setCallbackStartupTiming)) NOP(B61(setCallbackChirpEndDelay)) NOP(B61(setCallbackIdleModeConfig))
NOP(B61(setCallbackDeepSleepModeConfig)) NOP(B61(setCallbackDataSliceSize)) NOP(B61(setCallbackSliceData))

JNIEXPORT jint B61(isCompatible)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(SEQ_TYPE(h)); return EP_RET(ep, 0); }

/* Reads and writes of one stored object answered with its callback */
#define GETSET(get, set, field, cls, cb)                                                        \
    JNIEXPORT jint B61(get)(JNIEnv *e, jobject self, jint h, jint ep)                         \
    {                                                                                         \
        CHECK(SEQ_TYPE(h));                                                                \
        answer(e, self, "callbackBGT61TRxxCallback" cb, "callback" cb, SIG(cls), h, ep, copy_of(e, cls, bg.field)); \
        return EP_RET(ep, 0);                                                                 \
    }                                                                                         \
    JNIEXPORT jint B61(set)(JNIEnv *e, jobject self, jint h, jint ep, jobject o)              \
    {                                                                                         \
        CHECK(SEQ_TYPE(h));                                                                \
        if (!o)                                                                               \
            return EP_RET(ep, ST_NOT_AVAILABLE);                                              \
        keep(e, &bg.field, cls, o);                                                           \
        return B61(get)(e, self, h, ep);                                                      \
    }
GETSET(getChirpTiming, setChirpTiming, chirp, CT_CLS, "ChirpTiming")
GETSET(getStartupTiming, setStartupTiming, startup, ST_CLS, "StartupTiming")
GETSET(getIdleConfiguration, setIdleConfiguration, idle, PD_CLS, "IdleModeConfig")
GETSET(getDeepSleepConfiguration, setDeepSleepConfiguration, sleep, PD_CLS, "DeepSleepModeConfig")

JNIEXPORT jint B61(getFrameDefinition)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(SEQ_TYPE(h));
    answer(e, self, "callbackBGT61TRxxCallbackFrameDefiniton", "callbackFrameDefinition", SIG(FD_CLS), h, ep, copy_of(e, FD_CLS, bg.fdef));
    return EP_RET(ep, 0);
}

JNIEXPORT jint B61(setFrameDefinition)(JNIEnv *e, jobject self, jint h, jint ep, jobject d)
{
    CHECK(SEQ_TYPE(h));
    jobject set = d ? objf(e, d, "shape_set", SG_ONE) : NULL;
    jobjectArray shapes = d ? objf(e, d, "shapes", SG_ARR) : NULL;
    if (!set || !shapes || (*e)->GetArrayLength(e, shapes) != 4 || num(e, set, "num_repetitions") < 1)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    jobject first = (*e)->GetObjectArrayElement(e, shapes, 0);
    if (num(e, first, "num_repetitions") < 1)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    keep(e, &bg.fdef, FD_CLS, d);
    return B61(getFrameDefinition)(e, self, h, ep);
}

JNIEXPORT jint B61(getSelectedShape)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(SEQ_TYPE(h));
    answer(e, self, "callbackBGT61TRxxCallbackSelectedShape", "callbackSelectedShape", "(IIII)V", h, ep, bg.sel / 2, bg.sel % 2);
    return EP_RET(ep, 0);
}

JNIEXPORT jint B61(selectShapeToConfigure)(JNIEnv *e, jobject self, jint h, jint ep, jint shape, jint down)
{
    CHECK(SEQ_TYPE(h));
    if (shape < 0 || shape > 3 || down < 0 || down > 1)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    bg.sel = 2 * shape + down;
    return B61(getSelectedShape)(e, self, h, ep);
}

JNIEXPORT jint B61(getChirpEndDelay)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(SEQ_TYPE(h));
    answer(e, self, "callbackBGT61TRxxCallbackChirpEndDelay", "callbackChirpEndDelay", "(III)V", h, ep, bg.end_delay[bg.sel]);
    return EP_RET(ep, 0);
}

JNIEXPORT jint B61(setChirpEndDelay)(JNIEnv *e, jobject self, jint h, jint ep, jint delay)
{
    CHECK(SEQ_TYPE(h));
    if (delay < 0)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    bg.end_delay[bg.sel] = delay;
    return B61(getChirpEndDelay)(e, self, h, ep);
}

JNIEXPORT jint B61(getDataSliceSize)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(SEQ_TYPE(h));
    answer(e, self, "callbackBGT61TRxxCallbackDataSliceSize", "callbackDataSliceSize", "(III)V", h, ep, bg.slice);
    return EP_RET(ep, 0);
}

JNIEXPORT jint B61(setDataSliceSize)(JNIEnv *e, jobject self, jint h, jint ep, jint size)
{
    CHECK(SEQ_TYPE(h));
    if (size < 1 || size > FIFO_WORDS)
        return EP_RET(ep, ST_NO_MEMORY);
    bg.slice = size;
    return B61(getDataSliceSize)(e, self, h, ep);
}

JNIEXPORT jint B61(enableEasyMode)(JNIEnv *e, jobject self, jint h, jint ep, jint mode)
{
    CHECK(SEQ_TYPE(h));
    bg.easy = mode;
    return EP_RET(ep, 0);
}

JNIEXPORT jint B61(triggerSequence)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(SEQ_TYPE(h));
    bg.fifo_len = bg.fifo_pos = 0;
    bg.running = 1;
    bg.next_frame = now_s() + frame_period(e);
    return EP_RET(ep, 0);
}

JNIEXPORT jint B61(stopAndResetSequence)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(SEQ_TYPE(h));
    bg.running = 0;
    bg.fifo_len = bg.fifo_pos = 0;
    return EP_RET(ep, 0);
}

/* One slice of the FIFO; a frame enters the FIFO once its frame period has passed; a board that is not
   running or has no full slice yet answers with a time-out */
JNIEXPORT jint B61(getNextDataSlice)(JNIEnv *e, jobject self, jint h, jint ep, jint wait)
{
    CHECK(SEQ_TYPE(h));
    double now = now_s();
    if (!bg.running)
        return EP_RET(ep, ST_TIMEOUT);
    if (bg.fifo_len - bg.fifo_pos < bg.slice && now >= bg.next_frame) {
        int len;
        double period = frame(e, NULL, &len, 0);
        memmove(bg.fifo, bg.fifo + bg.fifo_pos, sizeof(float) * (bg.fifo_len - bg.fifo_pos));
        bg.fifo_len -= bg.fifo_pos;
        bg.fifo_pos = 0;
        bg.fifo = realloc(bg.fifo, sizeof(float) * (bg.fifo_len + len));
        frame(e, bg.fifo + bg.fifo_len, &len, bg.next_frame - period - bg.t0);
        bg.fifo_len += len;
        bg.frame_no++;
        bg.next_frame = fmax(bg.next_frame + period, now - period);   /* a slow reader skips frames */
    }
    if (bg.fifo_len - bg.fifo_pos < bg.slice)
        return EP_RET(ep, ST_TIMEOUT);
    jfloatArray data = (*e)->NewFloatArray(e, bg.slice);
    (*e)->SetFloatArrayRegion(e, data, 0, bg.slice, bg.fifo + bg.fifo_pos);
    bg.fifo_pos += bg.slice;
    answer(e, self, "callbackBGT61TRxxCallbackSliceData", "callbackSliceData", "(II[FI)V", h, ep, data, bg.slice);
    (*e)->DeleteLocalRef(e, data);
    return EP_RET(ep, 0);
}

JNIEXPORT jint B61(testSpiConnection)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(SEQ_TYPE(h)); return EP_RET(ep, 0); }
JNIEXPORT jint B61(testFifoMemory)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(SEQ_TYPE(h)); return EP_RET(ep, 0); }

JNIEXPORT jint B61(repeatChipSetup)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(SEQ_TYPE(h));
    bg.running = 0;
    bg.fifo_len = bg.fifo_pos = 0;
    return EP_RET(ep, 0);
}

/* ---- JNI: protocol.endpoint.BGT60TRxxEndpoint, the same natives ---- */
ALSO_BGT60(setCallbackFrameDefinition) ALSO_BGT60(setCallbackSelectedShape) ALSO_BGT60(setCallbackChirpTiming)
ALSO_BGT60(setCallbackStartupTiming) ALSO_BGT60(setCallbackChirpEndDelay) ALSO_BGT60(setCallbackIdleModeConfig)
ALSO_BGT60(setCallbackDeepSleepModeConfig) ALSO_BGT60(setCallbackDataSliceSize) ALSO_BGT60(setCallbackSliceData)
ALSO_BGT60(isCompatible) ALSO_BGT60(getChirpTiming) ALSO_BGT60(setChirpTiming) ALSO_BGT60(getStartupTiming)
ALSO_BGT60(setStartupTiming) ALSO_BGT60(getIdleConfiguration) ALSO_BGT60(setIdleConfiguration)
ALSO_BGT60(getDeepSleepConfiguration) ALSO_BGT60(setDeepSleepConfiguration) ALSO_BGT60(getFrameDefinition)
ALSO_BGT60(setFrameDefinition) ALSO_BGT60(getSelectedShape) ALSO_BGT60(selectShapeToConfigure)
ALSO_BGT60(getChirpEndDelay) ALSO_BGT60(setChirpEndDelay) ALSO_BGT60(getDataSliceSize) ALSO_BGT60(setDataSliceSize)
ALSO_BGT60(enableEasyMode) ALSO_BGT60(triggerSequence) ALSO_BGT60(stopAndResetSequence) ALSO_BGT60(getNextDataSlice)
ALSO_BGT60(testSpiConnection) ALSO_BGT60(testFifoMemory) ALSO_BGT60(repeatChipSetup)
