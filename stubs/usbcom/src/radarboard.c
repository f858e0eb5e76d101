/* Stand-in for the USB radar board: a simulated 24 GHz FMCW radar (1 TX, 2 RX, description "Position2Go ...")
   behind the BASE, FMCW, TARGET and ADCXMC endpoints of libUsbComProtocol.so. The chirp lasts the samples per chirp
   at the ADC sample rate; a setting the GUI writes is answered with the callback that reads it back. Each frame is synthesised from the current
   frame format and FMCW configuration: the beat signal of one person walking between 1 m and 4 m in front of the
   board and across its field of view, with noise and 12-bit quantisation. The board's own detection (range FFT,
   threshold, Doppler phase between chirps, angle from the phase between the two RX antennas) runs on the last frame
   and answers the target requests. */
#include "usbcom.h"
#include "fft.h"
#include <stdlib.h>
#include <string.h>

#define C0 299792458.0
#define MIN_KHZ 24000000
#define MAX_KHZ 24250000
#define MAX_TX_LEVEL 7
#define MAX_TARGETS 16
#define FFT_N 256

enum { D_AVG, D_THR_TYPE, D_MIN_R, D_MAX_R, D_MIN_V, D_MAX_V, D_MIN_A, D_MAX_A, D_THR, D_V_THR, D_OFFSET,
       D_TRACK, D_TRACKS, D_MEDIAN, D_MTI, D_MTI_LEN, D_COUNT };
static const char *dsp_names[D_COUNT] = { "rangeMovingAverageLength", "rangeThresholdType", "minRange_cm",
    "maxRange_cm", "minSpeed_kmh", "maxSpeed_kmh", "minAngleDegree", "maxAngleDegree", "rangeThreshold",
    "speedThreshold", "adaptiveOffset", "enableTracking", "numberOfTracks", "medianFilterLength", "enableMtiFilter",
    "mtiFilterLength" };

typedef struct { int samples, chirps, rxmask, part, lower, upper, dir; } setup_t;
typedef struct { float level, radius, azimuth, speed; } target_t;

static struct {
    setup_t set;                 /* frame format (samples, chirps, rxmask, signal part) and FMCW configuration */
    int txlevel, trigger_us, frame_no, threshold, adc_hz, adc_bits;
    int dsp[D_COUNT];
    double t0;
    float *frame;                /* last frame and the setup it was made with, for the board's detection */
    setup_t fset;
    double prev_r, prev_t;
} rb = { { 64, 16, 3, 2, 24025000, 24225000, 0 }, MAX_TX_LEVEL, 0, 0, 100, 213333, 12,
         { 4, 0, 90, 1000, 0, 4, -50, 50, 100, 50, 50, 0, 5, 5, 0, 100 } };

void radar_connected(void)
{
    rb.trigger_us = 0;
    if (rb.t0 == 0)
        rb.t0 = now_s();
}

static int rx_count(int mask) { return (mask & 1) + ((mask >> 1) & 1); }
static int chirp_ns(void) { return (int) lrint(rb.set.samples * 1e9 / rb.adc_hz); }
static int min_frame_interval_us(void) { return rb.set.chirps * chirp_ns() / 1000 + 2000; }
static int tx_mdbm(void) { return 4500 + (rb.txlevel - MAX_TX_LEVEL) * 1500; }

/* The scene: one person walking back and forth (range in m, azimuth in degrees). */
static void scene(double t, double *r, double *az)
{
    *r = 2.5 + 1.5 * sin(2 * M_PI * t / 12);
    *az = 25 * sin(2 * M_PI * t / 17);
}

static int down_chirp(int dir, int c) { return dir == 1 || (dir == 2 && c % 2) || (dir == 3 && !(c % 2)); }

static float adc(double v)
{
    double top = (1 << rb.adc_bits) - 1;
    return (float) (lrint(fmin(fmax(v, 0), 1) * top) / top);
}

static float *synth(double t, int *len)
{
    setup_t s = rb.set;
    int n = s.samples, nrx = rx_count(s.rxmask), vals = s.part == 2 ? 2 : 1;
    *len = s.chirps * nrx * n * vals;
    float *buf = malloc(sizeof(float) * *len);
    double bw = (s.upper - s.lower) * 1e3, lambda = C0 / ((s.upper + s.lower) * 0.5e3), tc = chirp_ns() * 1e-9;
    double gain = pow(10, (tx_mdbm() - 4500) / 20000.0);
    for (int c = 0; c < s.chirps; c++) {
        double r, az;
        scene(t + c * tc, &r, &az);
        double amp = 0.12 / r * gain, cycles = (down_chirp(s.dir, c) ? -2 : 2) * r * bw / C0;
        float *chirp = buf + c * nrx * n * vals;
        for (int a = 0, k = 0; a < 2; a++) {
            if (!(s.rxmask >> a & 1))
                continue;
            for (int i = 0; i < n; i++) {
                double ph = 2 * M_PI * cycles * i / n + 4 * M_PI * r / lambda + M_PI * a * sin(az * M_PI / 180);
                double vi = 0.5 + amp * cos(ph) + noise(0.002), vq = 0.5 + amp * sin(ph) + noise(0.002);
                if (vals == 2) {
                    chirp[2 * k * n + i] = adc(vi);
                    chirp[(2 * k + 1) * n + i] = adc(vq);
                } else
                    chirp[k * n + i] = adc(s.part == 1 ? vq : vi);
            }
            k++;
        }
    }
    return buf;
}

/* Range spectra of the last frame: x[(a * chirps + c) * FFT_N + bin], mirrored for down-chirps. */
static double complex *spectra(const setup_t *s)
{
    int n = s->samples, nrx = rx_count(s->rxmask), vals = s->part == 2 ? 2 : 1;
    double complex *x = calloc((size_t) nrx * s->chirps * FFT_N, sizeof *x), tmp[FFT_N];
    for (int a = 0; a < nrx; a++)
        for (int c = 0; c < s->chirps; c++) {
            const float *re = rb.frame + c * nrx * n * vals + a * n * vals, *im = vals == 2 ? re + n : NULL;
            double mr = 0, mi = 0;
            for (int i = 0; i < n; i++) {
                mr += re[i] / n;
                mi += im ? im[i] / n : 0;
            }
            memset(tmp, 0, sizeof tmp);
            for (int i = 0; i < n && i < FFT_N; i++) {
                double w = 2 * (0.42 - 0.5 * cos(2 * M_PI * i / (n - 1)) + 0.08 * cos(4 * M_PI * i / (n - 1)));
                tmp[i] = ((re[i] - mr) + _Complex_I * (im ? im[i] - mi : 0)) * w * 52.8 * FFT_N / n * (im ? 1 : 2);
            }
            fft(tmp, FFT_N);
            double complex *out = x + (a * s->chirps + c) * FFT_N;
            for (int b = 0; b < FFT_N; b++)
                out[b] = tmp[down_chirp(s->dir, c) ? (FFT_N - b) % FFT_N : b];
        }
    return x;
}

static int detect(target_t *out)
{
    setup_t s = rb.fset;
    if (!rb.frame || s.upper <= s.lower)
        return 0;
    int nrx = rx_count(s.rxmask), half = FFT_N / 2, found = 0, bins[FFT_N / 2];
    double complex *x = spectra(&s);
    double p[FFT_N / 2], dist = C0 / (2 * (s.upper - s.lower) * 1e3) * s.samples / FFT_N, mean = 0;
    for (int b = 0; b < half; b++) {
        p[b] = 0;
        for (int c = 0; c < s.chirps; c++)
            p[b] += cabs(x[c * FFT_N + b]) / s.chirps;
    }
    int lo = fmax(1, ceil(rb.dsp[D_MIN_R] / 100.0 / dist)), hi = fmin(half - 2, rb.dsp[D_MAX_R] / 100.0 / dist);
    for (int b = lo; b <= hi; b++)
        mean += p[b] / (hi - lo + 1);
    rb.threshold = rb.dsp[D_THR_TYPE] ? (int) mean + rb.dsp[D_OFFSET] : rb.dsp[D_THR];
    for (int b = lo; b <= hi; b++)              /* local maxima above the threshold */
        if (p[b] > rb.threshold && p[b] >= p[b - 1] && p[b] > p[b + 1])
            bins[found++] = b;
    int limit = rb.dsp[D_TRACK] ? (int) fmin(fmax(rb.dsp[D_TRACKS], 1), MAX_TARGETS) : MAX_TARGETS;
    for (int i = 0; i < found && i < limit; i++)    /* strongest first */
        for (int j = i + 1; j < found; j++)
            if (p[bins[j]] > p[bins[i]]) {
                int t = bins[i];
                bins[i] = bins[j];
                bins[j] = t;
            }
    found = found < limit ? found : limit;
    int kept = 0;
    double lambda = C0 / ((s.upper + s.lower) * 0.5e3);
    for (int i = 0; i < found; i++) {
        int b = bins[i];
        double den = p[b - 1] - 2 * p[b] + p[b + 1], r = (b + (den ? 0.5 * (p[b - 1] - p[b + 1]) / den : 0)) * dist;
        double complex dop = 0, ang = 0;
        for (int c = 0; c < s.chirps; c++) {
            if (c + 1 < s.chirps)
                dop += x[(c + 1) * FFT_N + b] * conj(x[c * FFT_N + b]);
            if (nrx == 2)
                ang += x[(s.chirps + c) * FFT_N + b] * conj(x[c * FFT_N + b]);
        }
        double v = carg(dop) * lambda / (4 * M_PI * chirp_ns() * 1e-9);
        if (s.chirps == 1)                      /* one chirp per frame: speed from the range change */
            v = (i == 0 && rb.prev_t > 0 && rb.frame_no > 1) ? (r - rb.prev_r) / fmax(now_s() - rb.prev_t, 1e-3) : 0;
        double az = nrx == 2 ? asin(fmax(-1, fmin(1, carg(ang) / M_PI))) * 180 / M_PI : 0, kmh = v * 3.6;
        if (i == 0) {
            rb.prev_r = r;
            rb.prev_t = now_s();
        }
        if (az < rb.dsp[D_MIN_A] || az > rb.dsp[D_MAX_A] || fabs(kmh) < rb.dsp[D_MIN_V] || fabs(kmh) > rb.dsp[D_MAX_V])
            continue;
        out[kept++] = (target_t) { p[b], r * 100, az, kmh };
    }
    free(x);
    return kept;
}

/* ---- JNI: protocol.endpoint.BaseEndpoint ---- */
#define BASE(name) JNICALL Java_protocol_endpoint_BaseEndpoint_##name
#define FMCW(name) JNICALL Java_protocol_endpoint_FmcwEndpoint_##name
#define TARGET(name) JNICALL Java_protocol_endpoint_TargetDetectionEndpoint_##name
#define ADC(name) JNICALL Java_protocol_endpoint_AdcxmcEndpoint_##name
#define NOP(name) JNIEXPORT void name(JNIEnv *e, jobject self) {}
#define CHECK(type)                      \
    jint err = check_ep(h, ep, type);    \
    if (err)                             \
        return err
/* the 60 GHz boards (bgt61board.c) share the BASE and FMCW natives */
#define ON_BGT61(answer)                                     \
    if (port_of(h) == PORT_BGT61 || port_of(h) == PORT_BGT60) \
        return answer
/* the BASE answers the 60 GHz boards and the BGT60LTR11 board (ltr11board.c) give themselves */
#define ON_OTHER(answer, ...)                                       \
    ON_BGT61(bgt61_##answer(e, h, ep, ##__VA_ARGS__));              \
    if (port_of(h) == PORT_LTR11)                                   \
        return ltr11_##answer(e, h, ep, ##__VA_ARGS__)

NOP(BASE(setCallbackDataFrame)) NOP(BASE(setCallbackDeviceInfo)) NOP(BASE(setCallbackFrameFormat))
NOP(BASE(setCallbackChirpDuration)) NOP(BASE(setCallbackDriverVersion)) NOP(BASE(setCallbackTemperature))
NOP(BASE(setCallbackMinFrameInterval)) NOP(BASE(setCallbackTxPower))

JNIEXPORT jint BASE(isCompatible)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(TYPE_BASE); return EP_RET(ep, 0); }

/* Test mode (continuous wave of the BGT60TRxx expert mode): the 60 GHz boards have it, the 24 GHz board has none */
JNIEXPORT jint BASE(setTestMode)(JNIEnv *e, jobject self, jint h, jint ep, jint tx, jint rx, jint khz, jint power)
{
    CHECK(TYPE_BASE);
    ON_BGT61(bgt61_set_test_mode(e, h, ep, tx, rx, khz, power));
    return EP_RET(ep, ST_NOT_AVAILABLE);
}

JNIEXPORT jint BASE(getDeviceInfo)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BASE);
    ON_OTHER(device_info);
    return answer_device_info(e, h, ep, "Position2Go stand-in (simulated 24 GHz FMCW radar board)", MIN_KHZ, MAX_KHZ, 1, 2,
                              MAX_TX_LEVEL, 2, 1, 0);
}

JNIEXPORT jint BASE(getDriverVersion)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BASE);
    jobject v = new_obj(e, "protocol/base/DriverVersion");
    set_int(e, v, "major", 1);
    set_int(e, v, "minor", 2);
    set_int(e, v, "revision", 0);
    callback(e, "callbackDriverVersion", "(IILprotocol/base/DriverVersion;)V", h, ep, v);
    return EP_RET(ep, 0);
}

JNIEXPORT jint BASE(getFrameFormat)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BASE);
    ON_OTHER(get_frame_format);
    pthread_mutex_lock(&board_lock);
    setup_t s = rb.set;
    pthread_mutex_unlock(&board_lock);
    return answer_frame_format(e, h, ep, s.samples, s.chirps, s.rxmask, s.part);
}

JNIEXPORT jint BASE(getChirpDuration)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BASE);
    ON_OTHER(chirp_duration);
    callback(e, "callbackChirpDuration", "(III)V", h, ep, chirp_ns());
    return EP_RET(ep, 0);
}

JNIEXPORT jint BASE(getMinFrameInterval)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_BASE);
    ON_OTHER(min_frame_interval);
    callback(e, "callbackMinFrameInterval", "(III)V", h, ep, min_frame_interval_us());
    return EP_RET(ep, 0);
}

JNIEXPORT jint BASE(setFrameFormat)(JNIEnv *e, jobject self, jint h, jint ep, jobject f)
{
    CHECK(TYPE_BASE);
    ON_OTHER(set_frame_format, f);
    int n = get_int(e, f, "numSamplesPerChirp"), c = get_int(e, f, "numChirpsPerFrame");
    int mask = get_int(e, f, "rxMask"), part = get_int(e, f, "signalPart");
    if (n < 16 || n > FFT_N || (n & (n - 1)) || c < 1 || c > 64)
        return EP_RET(ep, ST_FRAME_FORMAT);
    if (mask <= 0 || (mask & ~3))
        return EP_RET(ep, ST_NO_ANTENNA);
    if (part < 0 || part > 2)
        return EP_RET(ep, ST_SIGNAL_PART);
    pthread_mutex_lock(&board_lock);
    rb.set.samples = n;
    rb.set.chirps = c;
    rb.set.rxmask = mask;
    rb.set.part = part;
    pthread_mutex_unlock(&board_lock);
    BASE(getFrameFormat)(e, self, h, ep);
    BASE(getChirpDuration)(e, self, h, ep);      /* the chirp lasts the new samples at the ADC rate */
    return BASE(getMinFrameInterval)(e, self, h, ep);
}

JNIEXPORT jint BASE(getTemperature)(JNIEnv *e, jobject self, jint h, jint ep, jint sensor)
{
    CHECK(TYPE_BASE);
    if (sensor != 0)
        return EP_RET(ep, ST_NO_SENSOR);
    double up = now_s() - rb.t0;                 /* the die warms up after power-on */
    callback(e, "callbackTemperature", "(IIII)V", h, ep, sensor, (jint) (28000 + 4000 * (1 - exp(-up / 120)) + noise(50)));
    return EP_RET(ep, 0);
}

JNIEXPORT jint BASE(getTxPower)(JNIEnv *e, jobject self, jint h, jint ep, jint antenna)
{
    CHECK(TYPE_BASE);
    if (antenna != 0)
        return EP_RET(ep, ST_NO_ANTENNA);
    ON_BGT61(bgt61_tx_power(e, h, ep, antenna));
    callback(e, "callbackTxPower", "(IIII)V", h, ep, antenna, (jint) tx_mdbm());
    return EP_RET(ep, 0);
}

JNIEXPORT jint BASE(setAutomaticFrameTrigger)(JNIEnv *e, jobject self, jint h, jint ep, jint interval_us)
{
    CHECK(TYPE_BASE);
    ON_BGT61(EP_RET(ep, ST_NOT_AVAILABLE));
    if (port_of(h) == PORT_LTR11)
        return ltr11_frame_trigger(e, h, ep, interval_us);
    if (interval_us != 0 && interval_us < min_frame_interval_us())
        return EP_RET(ep, ST_FRAME_INTERVAL);
    rb.trigger_us = interval_us;
    return EP_RET(ep, 0);
}

JNIEXPORT jint BASE(getFrameData)(JNIEnv *e, jobject self, jint h, jint ep, jboolean wait)
{
    CHECK(TYPE_BASE);
    ON_BGT61(EP_RET(ep, ST_NOT_AVAILABLE));
    if (port_of(h) == PORT_LTR11)
        return ltr11_frame_data(e, h, ep);
    int len;
    pthread_mutex_lock(&board_lock);
    float *buf = synth(now_s() - rb.t0, &len);
    free(rb.frame);
    rb.frame = malloc(sizeof(float) * len);
    memcpy(rb.frame, buf, sizeof(float) * len);
    rb.fset = rb.set;
    int no = ++rb.frame_no;
    setup_t s = rb.set;
    pthread_mutex_unlock(&board_lock);
    jint ret = answer_frame(e, h, ep, no, s.chirps, s.rxmask, s.samples, rb.adc_bits, s.part == 2 ? 1 : 0, buf, len);
    free(buf);
    return ret;
}

/* ---- JNI: protocol.endpoint.FmcwEndpoint ---- */
NOP(FMCW(setCallbackFmcwConfiguration)) NOP(FMCW(setCallbackBandwidthPerSecond))

JNIEXPORT jint FMCW(isCompatible)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(TYPE_FMCW); return EP_RET(ep, 0); }

JNIEXPORT jint FMCW(getFmcwConfiguration)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_FMCW);
    ON_BGT61(bgt61_get_fmcw(e, h, ep));
    jobject cfg = new_obj(e, "protocol/base/FmcwConfiguration");
    set_int(e, cfg, "lowerFrequency_kHz", rb.set.lower);
    set_int(e, cfg, "upperFrequency_kHz", rb.set.upper);
    set_int(e, cfg, "direction", rb.set.dir);
    set_int(e, cfg, "txPower", rb.txlevel);
    callback(e, "callbackFMCWConfiguration", "(IILprotocol/base/FmcwConfiguration;)V", h, ep, cfg);
    return EP_RET(ep, 0);
}

JNIEXPORT jint FMCW(setFmcwConfiguration)(JNIEnv *e, jobject self, jint h, jint ep, jobject cfg)
{
    CHECK(TYPE_FMCW);
    ON_BGT61(bgt61_set_fmcw(e, h, ep, cfg));
    int lo = get_int(e, cfg, "lowerFrequency_kHz"), up = get_int(e, cfg, "upperFrequency_kHz");
    int dir = get_int(e, cfg, "direction"), tx = get_int(e, cfg, "txPower");
    if (lo < MIN_KHZ || up > MAX_KHZ || lo >= up)
        return EP_RET(ep, ST_FRAME_FORMAT);
    if (dir < 0 || dir > 3)
        return EP_RET(ep, ST_DIRECTION);
    if (tx < 0 || tx > MAX_TX_LEVEL)
        return EP_RET(ep, ST_POWER_RANGE);
    pthread_mutex_lock(&board_lock);
    rb.set.lower = lo;
    rb.set.upper = up;
    rb.set.dir = dir;
    rb.txlevel = tx;
    pthread_mutex_unlock(&board_lock);
    return FMCW(getFmcwConfiguration)(e, self, h, ep);
}

JNIEXPORT jint FMCW(getBandwidthPerSecond)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_FMCW);
    ON_BGT61(bgt61_bandwidth_per_second(e, h, ep));   /* MHz per second of the chirp ramp */
    callback(e, "callbackFMCWBandwidthPerSecond", "(III)V", h, ep,
             (jint) ((rb.set.upper - rb.set.lower) / 1e3 / (chirp_ns() * 1e-9)));
    return EP_RET(ep, 0);
}

/* ---- JNI: protocol.endpoint.TargetDetectionEndpoint ---- */
NOP(TARGET(setCallbackDspSettings)) NOP(TARGET(setCallbackTargetProcessing)) NOP(TARGET(setCallbackRangeThreshold))

JNIEXPORT jint TARGET(isCompatible)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(TYPE_TARGET); return EP_RET(ep, 0); }

JNIEXPORT jint TARGET(getDspSettings)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_TARGET);
    jobject d = new_obj(e, "protocol/base/DspSettings");
    for (int i = 0; i < D_COUNT; i++)
        set_int(e, d, dsp_names[i], rb.dsp[i]);
    callback(e, "callbackDspSettings", "(IILprotocol/base/DspSettings;)V", h, ep, d);
    return EP_RET(ep, 0);
}

JNIEXPORT jint TARGET(setDspSettings)(JNIEnv *e, jobject self, jint h, jint ep, jobject d)
{
    CHECK(TYPE_TARGET);
    int v[D_COUNT];
    for (int i = 0; i < D_COUNT; i++)
        v[i] = get_int(e, d, dsp_names[i]);
    if (v[D_MIN_R] < 0 || v[D_MIN_R] >= v[D_MAX_R] || v[D_MIN_V] < 0 || v[D_MIN_V] > v[D_MAX_V] || v[D_MIN_A] > v[D_MAX_A])
        return EP_RET(ep, ST_NOT_AVAILABLE);
    pthread_mutex_lock(&board_lock);
    memcpy(rb.dsp, v, sizeof v);
    pthread_mutex_unlock(&board_lock);
    return TARGET(getDspSettings)(e, self, h, ep);
}

JNIEXPORT jint TARGET(getTargets)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_TARGET);
    target_t t[MAX_TARGETS];
    pthread_mutex_lock(&board_lock);
    int n = detect(t);
    pthread_mutex_unlock(&board_lock);
    jclass cls = (*e)->FindClass(e, "protocol/base/TargetInfo");
    if (!cls)
        return EP_RET(ep, 0);
    jobjectArray arr = (*e)->NewObjectArray(e, n, cls, NULL);
    for (int i = 0; i < n; i++) {
        jobject o = new_obj(e, "protocol/base/TargetInfo");
        set_int(e, o, "targetId", i);
        set_float(e, o, "level", t[i].level);
        set_float(e, o, "radius", t[i].radius);
        set_float(e, o, "azimuth", t[i].azimuth);
        set_float(e, o, "radialSpeed", t[i].speed);
        (*e)->SetObjectArrayElement(e, arr, i, o);
        (*e)->DeleteLocalRef(e, o);
    }
    callback(e, "callbackTargetProcessing", "(II[Lprotocol/base/TargetInfo;I)V", h, ep, arr, n);
    return EP_RET(ep, 0);
}

JNIEXPORT jint TARGET(getRangeThreshold)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_TARGET);
    callback(e, "callbackRangeThreshold", "(III)V", h, ep, rb.threshold);
    return EP_RET(ep, 0);
}

/* ---- JNI: protocol.endpoint.AdcxmcEndpoint (sample rate and resolution of the board's ADC) ---- */
NOP(ADC(setCallbackAdcConfiguration))

JNIEXPORT jint ADC(isCompatible)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK(TYPE_ADCXMC); return EP_RET(ep, 0); }

JNIEXPORT jint ADC(getAdcConfiguration)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK(TYPE_ADCXMC);
    jobject cfg = new_obj(e, "protocol/base/AdcxmcConfiguration");
    set_int(e, cfg, "samplerateHz", rb.adc_hz);
    set_int(e, cfg, "resolution", rb.adc_bits);
    callback(e, "callbackADCXMCConfiguration", "(IILprotocol/base/AdcxmcConfiguration;)V", h, ep, cfg);
    return EP_RET(ep, 0);
}

/* A new sample rate changes the chirp duration, which the board reports on its BASE endpoint (1) */
JNIEXPORT jint ADC(setAdcConfiguration)(JNIEnv *e, jobject self, jint h, jint ep, jobject cfg)
{
    CHECK(TYPE_ADCXMC);
    int hz = get_int(e, cfg, "samplerateHz"), bits = get_int(e, cfg, "resolution");
    if (hz < 1000 || hz > 6000000 || (bits != 8 && bits != 10 && bits != 12))
        return EP_RET(ep, ST_NOT_AVAILABLE);
    pthread_mutex_lock(&board_lock);
    rb.adc_hz = hz;
    rb.adc_bits = bits;
    pthread_mutex_unlock(&board_lock);
    BASE(getChirpDuration)(e, self, h, 1);
    BASE(getMinFrameInterval)(e, self, h, 1);
    return ADC(getAdcConfiguration)(e, self, h, ep);
}
