/* Stand-in for a BGT60LTR11 board (60 GHz Doppler motion sensor, 1 TX, 1 RX) on port SIM-LTR11: endpoints 1 BASE and
   2 LTR11 of libUsbComProtocol.so. The BASE natives in radarboard.c hand this board's handles on to the ltr11_*
   functions here: one chirp of I/Q samples per frame at the configured sampling frequency, on the automatic frame
   trigger, so the board becomes ready and frames reach the plots like the other boards'. The LTR11 endpoint keeps
   the board's configuration (mode, pulse width and repetition, hold time, TX power, IF gain, sampling frequency,
   detection threshold, ADC) and registers; once started, it streams raw data (LTR_FRAME_TIME worth of I/Q samples)
   and the motion/direction detection about every 100 ms from a thread of its own, answering through the callbacks of
   the endpoint object (the UsbComProtocol object has none for it). The scene is one person walking between 1 m and
   4 m: motion while the speed's Doppler shift is above the detection threshold, direction approaching or departing;
   the IF gain is an index of 5 dB steps (8: 50 dB).
   Hold time: the motion flag stays set that long after the last movement. */
#include "usbcom.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define C0 299792458.0
#define F_HZ 61.25e9
#define SAMPLES 128
#define FRAME_MS 100
#define CFG_CLS "protocol/base/BGTLTR11/Config"
#define CFG_SIG "(IILprotocol/base/BGTLTR11/Config;)V"

enum { MODE, PW, PRT, HOLD, TXP, IFG, FS, THR, ADC, N_CFG };
static const char *cfg_int[] = { NULL, NULL, NULL, NULL, "tx_power_level", "rx_if_gain", "sampling_frequency",
                                 "detection_threshold", "adc" };
static const char *cfg_get[] = { "GetMode", "GetPulseWidth", "GetPulseRepetition", "GetHoldTime" };
static const char *cfg_set[] = { "SetMode", "SetPulseWidth", "SetPulseRepetition", "SetHoldTime" };
static const double hold_s[] = { 0.01, 0.02, 0.04, 0.08, 1, 2, 4, 8, 10, 20, 40, 60, 80, 100, 200, 400 };

static struct {
    int cfg[N_CFG], reg[16], trigger_us, frame_no, stream_id;
    double t0, last_motion;
    JavaVM *vm;
} lt = { { 0, 0, 0, 4, 7, 8, 2000, 15, 0 } };

void ltr11_connected(void)
{
    lt.trigger_us = 0;
    lt.stream_id++;              /* a stream of an earlier connection ends */
    if (lt.t0 == 0)
        lt.t0 = now_s();
}

/* Radial speed (m/s, positive departing) of the walking person at time t */
static double speed(double t) { return 1.5 * 2 * M_PI / 12 * cos(2 * M_PI * t / 12); }

/* n complex samples at fs from time t, interleaved I, Q */
static float *iq(double t, int n, int fs)
{
    float *x = malloc(sizeof(float) * 2 * n);
    double gain = pow(10, (lt.cfg[IFG] - 8) * 5 / 20.0) * (lt.cfg[TXP] + 1) / 8.0;   /* IF gain steps of 5 dB */
    for (int i = 0; i < n; i++) {
        double ti = t + (double) i / fs, r = 2.5 + 1.5 * sin(2 * M_PI * ti / 12), ph = 4 * M_PI * r * F_HZ / C0;
        double a = fmin(0.45, 0.1 * gain / r);
        x[2 * i] = (float) (0.5 + a * cos(ph) + noise(0.002));
        x[2 * i + 1] = (float) (0.5 + a * sin(ph) + noise(0.002));
    }
    return x;
}

/* ---- BASE answers for this board (called from radarboard.c) ---- */
jint ltr11_device_info(JNIEnv *e, jint h, jint ep)
{
    return answer_device_info(e, h, ep, "BGT60LTR11 stand-in (simulated 60 GHz Doppler motion sensor, 1 TX, 1 RX)",
                              61000000, 61500000, 1, 1, 7, 0, 1, 0);
}

jint ltr11_get_frame_format(JNIEnv *e, jint h, jint ep)
{
    return answer_frame_format(e, h, ep, SAMPLES, 1, 1, 2);
}

/* The frame format is fixed by the chip: only its own layout is taken */
jint ltr11_set_frame_format(JNIEnv *e, jint h, jint ep, jobject f)
{
    if (get_int(e, f, "numSamplesPerChirp") != SAMPLES || get_int(e, f, "numChirpsPerFrame") != 1)
        return EP_RET(ep, ST_FRAME_FORMAT);
    if (get_int(e, f, "rxMask") != 1)
        return EP_RET(ep, ST_NO_ANTENNA);
    return ltr11_get_frame_format(e, h, ep);
}

/* A "chirp" is the SAMPLES samples of the CW signal at the sampling frequency */
static int chirp_ns(void) { return (int) lrint(SAMPLES * 1e9 / lt.cfg[FS]); }

jint ltr11_chirp_duration(JNIEnv *e, jint h, jint ep)
{
    callback(e, "callbackChirpDuration", "(III)V", h, ep, chirp_ns());
    return EP_RET(ep, 0);
}

jint ltr11_min_frame_interval(JNIEnv *e, jint h, jint ep)
{
    callback(e, "callbackMinFrameInterval", "(III)V", h, ep, chirp_ns() / 1000 + 1000);
    return EP_RET(ep, 0);
}

jint ltr11_frame_trigger(JNIEnv *e, jint h, jint ep, jint interval_us)
{
    if (interval_us != 0 && interval_us < chirp_ns() / 1000 + 1000)
        return EP_RET(ep, ST_FRAME_INTERVAL);
    lt.trigger_us = interval_us;
    return EP_RET(ep, 0);
}

jint ltr11_frame_data(JNIEnv *e, jint h, jint ep)
{
    float *x = iq(now_s() - lt.t0, SAMPLES, lt.cfg[FS]), frame[2 * SAMPLES];
    for (int i = 0; i < SAMPLES; i++) {       /* I samples, then Q samples, as the BASE frames have them */
        frame[i] = x[2 * i];
        frame[SAMPLES + i] = x[2 * i + 1];
    }
    free(x);
    return answer_frame(e, h, ep, ++lt.frame_no, 1, 1, SAMPLES, 12, 1, frame, 2 * SAMPLES);
}

/* ---- JNI: protocol.endpoint.BGT60LTR11Endpoint ---- */
#define LTR(name) JNICALL Java_protocol_endpoint_BGT60LTR11Endpoint_##name
#define NOP(name) JNIEXPORT void name(JNIEnv *e, jobject self) {}
#define CHECK()                               \
    jint err = check_ep(h, ep, TYPE_LTR11);   \
    if (err)                                  \
        return err

NOP(LTR(setCallbackReadRegister)) NOP(LTR(setCallbackGetDetection)) NOP(LTR(setCallbackGetRawData))
NOP(LTR(setCallbackGetConfiguration)) NOP(LTR(setCallbackGetDeviceInfo))

static int int_method(JNIEnv *e, jobject o, const char *name)
{
    jclass c = (*e)->GetObjectClass(e, o);
    jmethodID m = (*e)->GetMethodID(e, c, name, "()I");
    (*e)->DeleteLocalRef(e, c);
    return m ? (*e)->CallIntMethod(e, o, m) : 0;
}

static void set_method(JNIEnv *e, jobject o, const char *name, int v)
{
    jclass c = (*e)->GetObjectClass(e, o);
    jmethodID m = (*e)->GetMethodID(e, c, name, "(I)V");
    (*e)->DeleteLocalRef(e, c);
    if (m)
        (*e)->CallVoidMethod(e, o, m, v);
}

JNIEXPORT jint LTR(isCompatible)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(); return EP_RET(ep, 0); }

JNIEXPORT jint LTR(readRegister)(JNIEnv *e, jobject self, jint h, jint ep, jint reg)
{
    CHECK();
    if (reg < 0 || reg > 15)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    callback_on(e, self, "callbackReadRegister", "(III)V", h, ep, lt.reg[reg]);
    return EP_RET(ep, 0);
}

JNIEXPORT jint LTR(writeRegister)(JNIEnv *e, jobject self, jint h, jint ep, jint reg, jint value)
{
    CHECK();
    if (reg < 0 || reg > 15)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    lt.reg[reg] = value & 0xFFFF;
    return EP_RET(ep, 0);
}

JNIEXPORT jint LTR(getConfiguration)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK();
    jobject c = new_obj(e, CFG_CLS);
    for (int i = 0; i < N_CFG; i++)
        if (cfg_int[i])
            set_int(e, c, cfg_int[i], lt.cfg[i]);
        else
            set_method(e, c, cfg_set[i], lt.cfg[i]);
    callback_on(e, self, "callbackGetConfiguration", CFG_SIG, h, ep, c);
    return EP_RET(ep, 0);
}

JNIEXPORT jint LTR(setConfiguration)(JNIEnv *e, jobject self, jint h, jint ep, jobject c)
{
    CHECK();
    if (!c)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    int v[N_CFG];
    for (int i = 0; i < N_CFG; i++)
        v[i] = cfg_int[i] ? get_int(e, c, cfg_int[i]) : int_method(e, c, cfg_get[i]);
    if ((*e)->ExceptionCheck(e))                       /* an enum field not set */
        return EP_RET(ep, ST_NOT_AVAILABLE);
    if (v[TXP] < 0 || v[TXP] > 7 || v[IFG] < 0 || v[IFG] > 8 || v[THR] < 0 || v[THR] > 15 || v[FS] < 100 || v[FS] > 100000
        || v[HOLD] < 0 || v[HOLD] > 15)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    memcpy(lt.cfg, v, sizeof v);
    return LTR(getConfiguration)(e, self, h, ep);
}

JNIEXPORT jint LTR(getDeviceInfo)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK();
    jobject info = new_obj(e, "protocol/base/DeviceInfo");
    set_str(e, info, "description", "BGT60LTR11 stand-in");
    set_int(e, info, "numAntennasTx", 1);
    set_int(e, info, "numAntennasRx", 1);
    set_int(e, info, "maxTxPowerLevel", 7);
    callback_on(e, self, "callbackGetDeviceInfo", "(IILprotocol/base/DeviceInfo;)V", h, ep, info);
    return EP_RET(ep, 0);
}

/* Motion while the Doppler shift of the walking speed is above the detection threshold (0..15, 16 Hz steps), held for
   the hold time */
static void detection(double t, jboolean *motion, jboolean *approaching)
{
    double v = speed(t), doppler = 2 * fabs(v) * F_HZ / C0;
    if (doppler > 16 * (lt.cfg[THR] + 1))
        lt.last_motion = t;
    *motion = t - lt.last_motion <= hold_s[lt.cfg[HOLD]];
    *approaching = v < 0;
}

JNIEXPORT jint LTR(getDetection)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK();
    jboolean motion, approaching;
    detection(now_s() - lt.t0, &motion, &approaching);
    callback_on(e, self, "callbackGetDetection", "(IIZZ)V", h, ep, motion, approaching);
    return EP_RET(ep, 0);
}

static void raw_data(JNIEnv *e, jobject self, jint h, jint ep, int n)
{
    float *x = iq(now_s() - lt.t0, n, lt.cfg[FS]);
    jfloatArray data = (*e)->NewFloatArray(e, 2 * n);
    (*e)->SetFloatArrayRegion(e, data, 0, 2 * n, x);
    free(x);
    callback_on(e, self, "callbackRawData", "(II[FI)V", h, ep, data, n);
    (*e)->DeleteLocalRef(e, data);
}

JNIEXPORT jint LTR(getRawData)(JNIEnv *e, jobject self, jint h, jint ep, jint count)
{
    CHECK();
    if (count < 1 || count > 65536)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    raw_data(e, self, h, ep, count);
    return EP_RET(ep, 0);
}

/* The streaming thread: a frame of raw data and the detection every FRAME_MS until the acquisition stops, the
   handle closes or another connection starts */
typedef struct { jint h; int id; jobject endpoint; } stream_t;

static void *stream(void *arg)
{
    stream_t st = *(stream_t *) arg;
    free(arg);
    JNIEnv *e;
    if ((*lt.vm)->AttachCurrentThreadAsDaemon(lt.vm, (void **) &e, NULL) != JNI_OK)
        return NULL;
    while (st.id == lt.stream_id && port_of(st.h) == PORT_LTR11) {
        raw_data(e, st.endpoint, st.h, 2, lt.cfg[FS] * FRAME_MS / 1000);
        jboolean motion, approaching;
        detection(now_s() - lt.t0, &motion, &approaching);
        callback_on(e, st.endpoint, "callbackGetDetection", "(IIZZ)V", st.h, 2, motion, approaching);
        if ((*e)->ExceptionCheck(e)) {
            (*e)->ExceptionDescribe(e);
            (*e)->ExceptionClear(e);
        }
        usleep(FRAME_MS * 1000);
    }
    (*e)->DeleteGlobalRef(e, st.endpoint);
    (*lt.vm)->DetachCurrentThread(lt.vm);
    return NULL;
}

JNIEXPORT jint LTR(startDataAquisition)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK();
    stream_t *st = malloc(sizeof *st);
    *st = (stream_t) { h, ++lt.stream_id, (*e)->NewGlobalRef(e, self) };
    (*e)->GetJavaVM(e, &lt.vm);
    pthread_t t;
    pthread_create(&t, NULL, stream, st);
    pthread_detach(t);
    return EP_RET(ep, 0);
}

JNIEXPORT jint LTR(stopDataAquisition)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK();
    lt.stream_id++;
    return EP_RET(ep, 0);
}
