/* Stand-in for the radar SDK library (libradar_sdk_executable.so), written from its callers. Two parts:
   - protocol.RadarSdkJni (presence sensing view): a plain motion detector. create() takes the JSON configuration and
     reads the presence/absence confirm counts, run() compares each frame with the previous one, getResult() answers 0
     while presence is confirmed and 1 otherwise. Every call returns 0 on success; run() before create() returns -1.
   - protocol.ifxRadarSDK (the BGT60TRxx processors): the processing chain configured from SdkConfiguration's JSON
     (frame per antenna, range spectrum, range-Doppler map, presence from the motion between frames; see below) and
     the standard mode's chirp and frame settings (processBgt60). */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "fft.h"

static int created, presence, hits, misses, presence_count = 5, absence_count = 4, prev_len;
static float *prev;

static double cfg(const char *json, const char *key, double fallback)
{
    char k[64];
    snprintf(k, sizeof k, "\"%s\"", key);
    const char *p = strstr(json, k);
    return p && (p = strchr(p, ':')) ? strtod(p + 1, NULL) : fallback;
}

JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_create(JNIEnv *e, jobject self, jstring config)
{
    const char *json = config ? (*e)->GetStringUTFChars(e, config, NULL) : "";
    presence_count = cfg(json, "IFX_PRESENCE_CONFIRM_COUNT", 5);
    absence_count = cfg(json, "IFX_ABSENCE_CONFIRM_COUNT", 4);
    if (config)
        (*e)->ReleaseStringUTFChars(e, config, json);
    created = 1;
    presence = hits = misses = prev_len = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_destroy(JNIEnv *e, jobject self)
{
    created = 0;
    free(prev);
    prev = NULL;
    prev_len = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_run(JNIEnv *e, jobject self, jfloatArray data)
{
    int n = data ? (*e)->GetArrayLength(e, data) : 0;
    if (!created || n == 0)
        return -1;
    float *x = (*e)->GetFloatArrayElements(e, data, NULL);
    double mean = 0, spread = 0, change = 0;
    for (int i = 0; i < n; i++)
        mean += x[i] / n;
    for (int i = 0; i < n; i++) {
        spread += fabs(x[i] - mean) / n;
        change += prev_len == n ? fabs(x[i] - prev[i]) / n : 0;
    }
    int moving = prev_len == n && change > 0.05 * spread + 1e-6;
    hits = moving ? hits + 1 : 0;
    misses = moving ? 0 : misses + 1;
    if (hits >= presence_count)
        presence = 1;
    if (misses >= absence_count)
        presence = 0;
    prev = realloc(prev, sizeof(float) * n);
    memcpy(prev, x, sizeof(float) * n);
    prev_len = n;
    (*e)->ReleaseFloatArrayElements(e, data, x, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_getResult(JNIEnv *e, jobject self) { return presence ? 0 : 1; }
JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_createResult(JNIEnv *e, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_protocol_RadarSdkJni_destroyResult(JNIEnv *e, jobject self) { return 0; }

/* ---- protocol.ifxRadarSDK: the processing chain of the BGT60TRxx processors ----
   createSdk keeps the configuration (the JSON of SdkConfiguration) in a handle. runSdk takes one frame (chirps x
   samples of each enabled RX antenna, interleaved over the antennas when IFX_RX_INTERLEAVED is set, I and Q pairs when
   the frame is complex) and computes what the configuration enables: the frame per antenna; the range spectrum (mean
   removal, window, zero-padded FFT per chirp, the chirps taken as IFX_RS_MODE says, one row per antenna, the side of
   IFX_RS_OUT_FORMAT, linear or dB); the range-Doppler map (range FFT per chirp, then a Doppler FFT over the chirps
   per range bin, magnitudes in dB averaged over the antennas, rows range bins, columns Doppler bins from negative to
   positive speed); presence (the motion between frames: each antenna's coherent range profile minus IFX_MTI_WEIGHT
   times the previous one; a peak within the detection range, widened by IFX_RANGE_HYSTERESIS percent while present,
   above six times the median of the profile counts as motion; presence after IFX_PRESENCE_CONFIRM_COUNT frames with
   motion, absence after IFX_ABSENCE_CONFIRM_COUNT frames without). getSdkResult fills SdkResult's fields with them. */

#define C0 299792458.0

typedef struct {
    int ns, nc, cplx, inter, tx, rx, rs, rs_mode, rs_fft, rs_win, rs_norm, rs_mean, rs_db, rs_side, rdm, r1_fft, r1_win,
        r1_mean, r2_fft, r2_win, r2_mean, ps, p_count, a_count, hits, misses, present, have_prev, nant, chirps;
    double fs, bw, fc, prt, rs_gain, rs_scale, r1_gain, r2_gain, p_min, p_max, mti, hyst;
    float *frame, *rs_out, *rdm_out;
    int rs_rows, rs_cols, rdm_rows, rdm_cols;
    double complex *prev;
} sdk_t;

static int pow2(int n)
{
    int p = 1;
    while (p < n)
        p <<= 1;
    return p;
}

/* Window of FftWindow's index (Blackman-Harris, Hamming, Hann, Chebyshev with the given sidelobe attenuation) */
static void window(int type, int n, double atten_db, double *w)
{
    double m = n > 1 ? n - 1 : 1;
    for (int i = 0; i < n; i++) {
        double x = 2 * M_PI * i / m;
        w[i] = type == 1 ? 0.54 - 0.46 * cos(x) : type == 2 ? 0.5 - 0.5 * cos(x)
             : 0.35875 - 0.48829 * cos(x) + 0.14128 * cos(2 * x) - 0.01168 * cos(3 * x);
    }
    if (type != 3 || n < 2)
        return;
    /* Dolph-Chebyshev: the Chebyshev polynomial sampled on the unit circle, transformed back */
    double order = n - 1, beta = cosh(acosh(pow(10, fabs(atten_db) / 20)) / order), peak = 0;
    for (int i = 0; i < n; i++) {
        double complex sum = 0;
        for (int k = 0; k < n; k++) {
            double x = beta * cos(M_PI * k / n);
            double p = x > 1 ? cosh(order * acosh(x)) : x < -1 ? (n % 2 ? 1 : -1) * cosh(order * acosh(-x))
                                                               : cos(order * acos(x));
            sum += p * cexp(-2 * M_PI * _Complex_I * k * (i - order / 2) / n);
        }
        w[i] = creal(sum);
        peak = fmax(peak, w[i]);
    }
    for (int i = 0; i < n; i++)
        w[i] /= peak;
}

/* Spectrum of one chirp (ns samples, real or I/Q pairs): mean removed, windowed, zero-padded to nfft */
static void chirp_fft(const sdk_t *s, const float *x, int mean_rem, const double *w, int nfft, double complex *out)
{
    double complex mean = 0, v;
    for (int i = 0; i < s->ns; i++)
        mean += (s->cplx ? x[2 * i] + _Complex_I * x[2 * i + 1] : x[i]) / s->ns;
    for (int i = 0; i < nfft; i++) {
        v = i < s->ns ? (s->cplx ? x[2 * i] + _Complex_I * x[2 * i + 1] : x[i]) : 0;
        out[i] = i < s->ns ? (v - (mean_rem ? mean : 0)) * w[i] : 0;
    }
    fft(out, nfft);
}

static double sum_of(const double *w, int n)
{
    double t = 0;
    for (int i = 0; i < n; i++)
        t += w[i];
    return t > 0 ? t : 1;
}

static int cmp_double(const void *a, const void *b)
{
    double d = *(const double *) a - *(const double *) b;
    return (d > 0) - (d < 0);
}

JNIEXPORT jlong JNICALL Java_protocol_ifxRadarSDK_createSdk(JNIEnv *e, jobject self, jstring config)
{
    if (!config)
        return 0;
    const char *j = (*e)->GetStringUTFChars(e, config, NULL);
    sdk_t *s = calloc(1, sizeof *s);
    s->ns = cfg(j, "IFX_SAMPLES_PER_CHIRP", 0);
    s->nc = cfg(j, "IFX_NUMBER_OF_CHIRPS", 0);
    s->cplx = cfg(j, "IFX_IS_FRAME_COMPLEX", 0) != 0;
    s->inter = cfg(j, "IFX_RX_INTERLEAVED", 0) != 0;
    s->tx = cfg(j, "IFX_TX_MASK", 1);
    s->rx = cfg(j, "IFX_RX_MASK", 1);
    s->fs = cfg(j, "IFX_SAMPLING_FREQ_HZ", 0);
    s->bw = cfg(j, "IFX_BANDWIDTH_HZ", 0);
    s->fc = cfg(j, "IFX_CENTER_FREQ_HZ", 0);
    s->prt = cfg(j, "IFX_PRT_SEC", 0);
    s->rs = cfg(j, "IFX_ENABLE_RS", 0) != 0;
    s->rs_mode = cfg(j, "IFX_RS_MODE", 0);
    s->rs_fft = cfg(j, "IFX_RS_FFT_SIZE", 0);
    s->rs_win = cfg(j, "IFX_RS_WINDOW_TYPE", 0);
    s->rs_gain = cfg(j, "IFX_RS_WINDOW_GAIN_dB", 60);
    s->rs_norm = cfg(j, "IFX_RS_IS_WINDOW_NORMALIZED", 0) != 0;
    s->rs_scale = cfg(j, "IFX_RS_SCALE", 1);
    s->rs_mean = cfg(j, "IFX_RS_MEAN_REM_FLAG", 0) != 0;
    s->rs_db = cfg(j, "IFX_RS_OUTPUT_SCALE_TYPE", 0) != 0;
    s->rs_side = cfg(j, "IFX_RS_OUT_FORMAT", 0);
    s->rdm = cfg(j, "IFX_ENABLE_RDM", 0) != 0;
    s->r1_fft = cfg(j, "IFX_RDM_FFT1_SIZE", 0);
    s->r1_win = cfg(j, "IFX_RDM_FFT1_WINDOW_TYPE", 0);
    s->r1_gain = cfg(j, "IFX_RDM_FFT1_WINDOW_GAIN_dB", 60);
    s->r1_mean = cfg(j, "IFX_RDM_FFT1_MEAN_REM_FLAG", 0) != 0;
    s->r2_fft = cfg(j, "IFX_RDM_FFT2_SIZE", 0);
    s->r2_win = cfg(j, "IFX_RDM_FFT2_WINDOW_TYPE", 0);
    s->r2_gain = cfg(j, "IFX_RDM_FFT2_WINDOW_GAIN_dB", 60);
    s->r2_mean = cfg(j, "IFX_RDM_FFT2_MEAN_REM_FLAG", 0) != 0;
    s->ps = cfg(j, "IFX_ENABLE_PRESENCE_DETECTION", 0) != 0;
    s->p_min = cfg(j, "IFX_MIN_DETECTION_RANGE_M", 0);
    s->p_max = cfg(j, "IFX_MAX_DETECTION_RANGE_M", 0);
    s->mti = cfg(j, "IFX_MTI_WEIGHT", 1);
    s->hyst = cfg(j, "IFX_RANGE_HYSTERESIS", 0);
    s->p_count = cfg(j, "IFX_PRESENCE_CONFIRM_COUNT", 1);
    s->a_count = cfg(j, "IFX_ABSENCE_CONFIRM_COUNT", 1);
    (*e)->ReleaseStringUTFChars(e, config, j);
    s->nant = __builtin_popcount(s->rx);
    return (jlong) (intptr_t) s;
}

static void free_results(sdk_t *s)
{
    free(s->frame);
    free(s->rs_out);
    free(s->rdm_out);
    s->frame = s->rs_out = s->rdm_out = NULL;
}

JNIEXPORT void JNICALL Java_protocol_ifxRadarSDK_destroySdk(JNIEnv *e, jobject self, jlong sdk)
{
    sdk_t *s = (sdk_t *) (intptr_t) sdk;
    if (!s)
        return;
    free_results(s);
    free(s->prev);
    free(s);
}

/* Range spectrum, one row per antenna */
static void range_spectrum(sdk_t *s, int stride)
{
    int n = pow2(s->rs_fft > s->ns ? s->rs_fft : s->ns), cols = s->rs_side == 0 ? n / 2 : n;
    double *w = malloc(sizeof(double) * s->ns), *mag = malloc(sizeof(double) * n);
    double complex *x = malloc(sizeof *x * n), *acc = malloc(sizeof *acc * n);
    window(s->rs_win, s->ns, s->rs_gain, w);
    double norm = s->rs_scale / (s->rs_norm ? sum_of(w, s->ns) : s->ns);
    s->rs_out = malloc(sizeof(float) * s->nant * cols);
    for (int a = 0; a < s->nant; a++) {
        const float *ant = s->frame + (size_t) a * s->chirps * stride;
        int pick = 0;
        if (s->rs_mode == 2) {   /* the chirp of most energy */
            double best = -1;
            for (int c = 0; c < s->chirps; c++) {
                double en = 0, mean = 0;
                for (int i = 0; i < stride; i++)
                    mean += ant[c * stride + i] / stride;
                for (int i = 0; i < stride; i++)
                    en += (ant[c * stride + i] - mean) * (ant[c * stride + i] - mean);
                if (en > best)
                    best = en, pick = c;
            }
        }
        int from = s->rs_mode == 1 || s->rs_mode == 3 ? 0 : pick, to = s->rs_mode == 1 || s->rs_mode == 3 ? s->chirps : pick + 1;
        for (int i = 0; i < n; i++)
            acc[i] = 0, mag[i] = 0;
        for (int c = from; c < to; c++) {
            chirp_fft(s, ant + c * stride, s->rs_mean, w, n, x);
            for (int i = 0; i < n; i++) {
                acc[i] += x[i] / (to - from);
                mag[i] = fmax(mag[i], cabs(x[i]));
            }
        }
        for (int j = 0; j < cols; j++) {
            int b = s->rs_side == 2 ? (j + n / 2) % n : j;
            double v = (s->rs_mode == 3 ? mag[b] : cabs(acc[b])) * norm;
            s->rs_out[a * cols + j] = s->rs_db ? 20 * log10(v + 1e-12) : v;
        }
    }
    s->rs_rows = s->nant;
    s->rs_cols = cols;
    free(w);
    free(mag);
    free(x);
    free(acc);
}

/* Range-Doppler map in dB, averaged over the antennas */
static void range_doppler(sdk_t *s, int stride)
{
    int n1 = pow2(s->r1_fft > s->ns ? s->r1_fft : s->ns), n2 = pow2(s->r2_fft > s->chirps ? s->r2_fft : s->chirps);
    int rows = s->cplx ? n1 : n1 / 2;
    double *w1 = malloc(sizeof(double) * s->ns), *w2 = malloc(sizeof(double) * s->chirps), *mag = calloc((size_t) rows * n2, sizeof(double));
    double complex *x = malloc(sizeof *x * (n1 > n2 ? n1 : n2)), *rng = malloc(sizeof *rng * rows * s->chirps);
    window(s->r1_win, s->ns, s->r1_gain, w1);
    window(s->r2_win, s->chirps, s->r2_gain, w2);
    double norm = 2 / (sum_of(w1, s->ns) * sum_of(w2, s->chirps)) / s->nant;
    for (int a = 0; a < s->nant; a++) {
        for (int c = 0; c < s->chirps; c++) {
            chirp_fft(s, s->frame + ((size_t) a * s->chirps + c) * stride, s->r1_mean, w1, n1, x);
            for (int b = 0; b < rows; b++)
                rng[(size_t) b * s->chirps + c] = x[b];
        }
        for (int b = 0; b < rows; b++) {
            double complex mean = 0;
            for (int c = 0; c < s->chirps; c++)
                mean += rng[(size_t) b * s->chirps + c] / s->chirps;
            for (int d = 0; d < n2; d++)
                x[d] = d < s->chirps ? (rng[(size_t) b * s->chirps + d] - (s->r2_mean ? mean : 0)) * w2[d] : 0;
            fft(x, n2);
            for (int j = 0; j < n2; j++)
                mag[(size_t) b * n2 + j] += cabs(x[(j + n2 / 2) % n2]) * norm;
        }
    }
    s->rdm_out = malloc(sizeof(float) * rows * n2);
    for (int i = 0; i < rows * n2; i++)
        s->rdm_out[i] = 20 * log10(mag[i] + 1e-12);
    s->rdm_rows = rows;
    s->rdm_cols = n2;
    free(w1);
    free(w2);
    free(mag);
    free(x);
    free(rng);
}

/* Presence: motion within the detection range between this frame and the previous one */
static void detect_presence(sdk_t *s, int stride)
{
    int n = pow2(s->rs_fft > s->ns ? s->rs_fft : s->ns), bins = s->cplx ? n : n / 2;
    double *w = malloc(sizeof(double) * s->ns), *m = calloc(bins, sizeof(double)), *sorted = malloc(sizeof(double) * bins);
    double complex *x = malloc(sizeof *x * n), *prof = calloc((size_t) s->nant * bins, sizeof *prof);
    window(s->rs_win, s->ns, s->rs_gain, w);
    for (int a = 0; a < s->nant; a++)
        for (int c = 0; c < s->chirps; c++) {
            chirp_fft(s, s->frame + ((size_t) a * s->chirps + c) * stride, 1, w, n, x);
            for (int b = 0; b < bins; b++)
                prof[a * bins + b] += x[b] / s->chirps;
        }
    for (int a = 0; a < s->nant; a++)
        for (int b = 0; b < bins; b++)
            m[b] += cabs(prof[a * bins + b] - (s->have_prev ? s->mti * s->prev[a * bins + b] : 0));
    memcpy(sorted, m, sizeof(double) * bins);
    qsort(sorted, bins, sizeof(double), cmp_double);
    double per_bin = s->bw > 0 ? C0 * s->ns / (2 * s->bw * n) : 0, peak = 0;
    double top = s->p_max * (s->present ? 1 + s->hyst / 100 : 1);
    for (int b = 1; b < bins; b++)
        if (b * per_bin >= s->p_min && b * per_bin <= top)
            peak = fmax(peak, m[b]);
    int moving = s->have_prev && peak > 6 * sorted[bins / 2] + 1e-12;
    s->hits = moving ? s->hits + 1 : 0;
    s->misses = moving ? 0 : s->misses + 1;
    if (s->hits >= s->p_count)
        s->present = 1;
    if (s->misses >= s->a_count)
        s->present = 0;
    free(s->prev);
    s->prev = prof;
    s->have_prev = 1;
    free(w);
    free(m);
    free(sorted);
    free(x);
}

JNIEXPORT jint JNICALL Java_protocol_ifxRadarSDK_runSdk(JNIEnv *e, jobject self, jlong sdk, jfloatArray frame)
{
    sdk_t *s = (sdk_t *) (intptr_t) sdk;
    int len = frame ? (*e)->GetArrayLength(e, frame) : 0, stride = s ? s->ns * (s->cplx ? 2 : 1) : 0;
    /* a frame shorter than configured gives the whole chirps it holds */
    int chirps = s && s->nant && stride ? len / (stride * s->nant) : 0;
    if (s && chirps > s->nc)
        chirps = s->nc;
    if (chirps < 1)
        return -1;
    float *in = (*e)->GetFloatArrayElements(e, frame, NULL);
    free_results(s);
    s->chirps = chirps;
    s->frame = malloc(sizeof(float) * s->nant * chirps * stride);
    int pair = s->cplx ? 2 : 1;
    for (int a = 0; a < s->nant; a++)
        for (int c = 0; c < chirps; c++)
            for (int i = 0; i < s->ns; i++)
                for (int k = 0; k < pair; k++)
                    s->frame[((size_t) a * chirps + c) * stride + i * pair + k] =
                        in[(size_t) c * stride * s->nant + (s->inter ? i * s->nant + a : a * s->ns + i) * pair + k];
    (*e)->ReleaseFloatArrayElements(e, frame, in, JNI_ABORT);
    if (s->rs)
        range_spectrum(s, stride);
    if (s->rdm)
        range_doppler(s, stride);
    if (s->ps)
        detect_presence(s, stride);
    return 0;
}

static void put_int(JNIEnv *e, jobject o, const char *name, jint v)
{
    (*e)->SetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "I"), v);
}

static void put_float(JNIEnv *e, jobject o, const char *name, double v)
{
    (*e)->SetFloatField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "F"), (jfloat) v);
}

static void put_floats(JNIEnv *e, jobject o, const char *name, const float *v, int n)
{
    jfloatArray a = NULL;
    if (v) {
        a = (*e)->NewFloatArray(e, n);
        (*e)->SetFloatArrayRegion(e, a, 0, n, v);
    }
    (*e)->SetObjectField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "[F"), a);
}

JNIEXPORT jint JNICALL Java_protocol_ifxRadarSDK_getSdkResult(JNIEnv *e, jobject self, jlong sdk, jobject result)
{
    sdk_t *s = (sdk_t *) (intptr_t) sdk;
    if (!s || !s->frame || !result)
        return -1;
    double lambda = s->fc > 0 ? C0 / s->fc : 0;
    int n1 = pow2(s->r1_fft > s->ns ? s->r1_fft : s->ns), n2 = pow2(s->r2_fft > s->chirps ? s->r2_fft : s->chirps);
    int nrs = pow2(s->rs_fft > s->ns ? s->rs_fft : s->ns);
    put_int(e, result, "txMask", s->tx);
    put_int(e, result, "rxMask", s->rx);
    put_int(e, result, "interleavedRX", s->inter);
    put_int(e, result, "isFrameComplex", s->cplx);
    put_floats(e, result, "frameData", s->frame, s->nant * s->chirps * s->ns * (s->cplx ? 2 : 1));
    put_int(e, result, "frameRows", s->chirps);
    put_int(e, result, "frameColumns", s->ns);
    put_int(e, result, "frameSlices", s->nant);
    put_floats(e, result, "rangeSpectrumResultData", s->rs_out, s->rs_rows * s->rs_cols);
    put_int(e, result, "rangeSpectrumResultRows", s->rs_out ? s->rs_rows : 0);
    put_int(e, result, "rangeSpectrumResultColumns", s->rs_out ? s->rs_cols : 0);
    put_float(e, result, "rangeSpectrumResultDistancePerBin", s->bw > 0 ? C0 * s->ns / (2 * s->bw * nrs) : 0);
    put_float(e, result, "rangeSpectrumResultFreqPerBin", s->fs / nrs);
    put_float(e, result, "rangeSpectrumResultSpeedPerBin", lambda * s->fs / nrs / 2);
    put_floats(e, result, "rangeDopplerMapResultData", s->rdm_out, s->rdm_rows * s->rdm_cols);
    put_int(e, result, "rangeDopplerMapResultRows", s->rdm_out ? s->rdm_rows : 0);
    put_int(e, result, "rangeDopplerMapResultColumns", s->rdm_out ? s->rdm_cols : 0);
    put_int(e, result, "rangeDopplerMapResultSlices", s->rdm_out ? 1 : 0);
    put_float(e, result, "rangeDopplerMapResultDistancePerBin", s->bw > 0 ? C0 * s->ns / (2 * s->bw * n1) : 0);
    put_float(e, result, "rangeDopplerMapResultSpeedPerBin", s->prt > 0 ? lambda / (2 * s->prt * n2) : 0);
    (*e)->SetBooleanField(e, result, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, result), "presenceSensingResult", "Z"),
                          s->ps && s->present);
    return 0;
}

/* processBgt60Tr13C's one caller (customization/Bgt60Tr13CProcessor) is left out of the build: it stays empty */
JNIEXPORT void JNICALL Java_protocol_ifxRadarSDK_processBgt60Tr13C(JNIEnv *e, jobject self, jobject in, jobject out) {}

/* ---- processBgt60: the chirp and frame settings of a BGT60TRxx (57 GHz to 64 GHz, 1 TX) for the standard mode ----
   From the wanted range resolution, maximum range, maximum speed, speed resolution, frame rate and ADC sample rate:
   the bandwidth c / (2 x resolution) centred in the band, the samples per chirp 2 x maximum range / resolution and
   the chirps 2 x maximum speed / speed resolution (the nearest powers of two when powerOfTwoLengths), a chirp of
   samples / sample rate, the pulse repetition time wavelength / (4 x maximum speed) (one chirp without speed), and
   the limits of each input that these leave. Power figures are not computed (left 0). */
#define BAND_LO 57e9
#define BAND_HI 64e9
#define MIN_FRAME_RATE 0.1   /* the slowest frame rate offered */

static double in_d(JNIEnv *e, jobject o, const char *name)
{
    return (*e)->GetDoubleField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "D"));
}

static void out_d(JNIEnv *e, jobject o, const char *name, double v)
{
    (*e)->SetDoubleField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "D"), v);
}

static void out_i(JNIEnv *e, jobject o, const char *name, jint v)
{
    (*e)->SetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "I"), v);
}

static void out_z(JNIEnv *e, jobject o, const char *name, int v)
{
    (*e)->SetBooleanField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "Z"), v != 0);
}

static int count_of(double x, int pow2_only, int lo, int hi)
{
    int n = pow2_only ? (int) lrint(pow(2, lrint(log2(x > 1 ? x : 1)))) : (int) lrint(x);
    return n < lo ? lo : n > hi ? hi : n;
}

JNIEXPORT void JNICALL Java_protocol_ifxRadarSDK_processBgt60(JNIEnv *e, jobject self, jobject in, jobject out)
{
    jclass c = (*e)->GetObjectClass(e, in);
    double res = in_d(e, in, "rangeResolution"), range = in_d(e, in, "maxRange"), fs = in_d(e, in, "adcSampleRate");
    double vmax = in_d(e, in, "maximumSpeed"), vres = in_d(e, in, "speedResolution"), rate = in_d(e, in, "frameRate");
    int speed = (*e)->GetBooleanField(e, in, (*e)->GetFieldID(e, c, "enableSpeed", "Z"));
    int pow2_only = (*e)->GetBooleanField(e, in, (*e)->GetFieldID(e, c, "powerOfTwoLengths", "Z"));
    int tx_power = (*e)->GetIntField(e, in, (*e)->GetFieldID(e, c, "txPower", "I"));
    int tx_mode = (*e)->GetIntField(e, in, (*e)->GetFieldID(e, c, "txMode", "I"));
    double fc = (BAND_LO + BAND_HI) / 2, lambda = C0 / fc, res_lo = C0 / (2 * (BAND_HI - BAND_LO));
    double bw = C0 / (2 * (res > res_lo ? res : res_lo));
    int ns = count_of(res > 0 ? 2 * range / res : 0, pow2_only, 16, 1024);
    double tc = fs > 0 ? ns / fs : 0;
    double vmax_hi = tc > 0 ? lambda / (4 * tc) : 0;
    int nc = speed ? count_of(vres > 0 ? 2 * vmax / vres : 0, pow2_only, 4, 512) : 1;
    double prt = speed && vmax > 0 ? lambda / (4 * vmax) : tc;
    if (prt < tc)
        prt = tc;
    double frame = nc * prt, rate_hi = frame > 0 ? 1 / frame : 0;

    out_d(e, out, "rangeResolutionLowerLimit", res_lo);
    out_d(e, out, "rangeResolutionUpperLimit", range / 8);
    out_d(e, out, "maxRangeLowerLimit", 16 * res / 2);
    out_d(e, out, "maxRangeUpperLimit", 1024 * res / 2);
    out_d(e, out, "maximumSpeedLowerLimit", 0);
    out_d(e, out, "maximumSpeedUpperLimit", speed ? vmax_hi : 0);
    out_d(e, out, "speedResolutionLowerLimit", speed ? 2 * vmax / 512 : 0);
    out_d(e, out, "speedResolutionUpperLimit", speed ? 2 * vmax / 4 : 0);
    out_d(e, out, "frameRateLowerLimit", rate_hi > MIN_FRAME_RATE ? MIN_FRAME_RATE : rate_hi);
    out_d(e, out, "frameRateUpperLimit", rate_hi);
    out_z(e, out, "rangeResolutionInvalid", res < res_lo);
    out_z(e, out, "maxRangeInvalid", range < 8 * res || range > 512 * res);
    out_z(e, out, "maximumSpeedInvalid", speed && (vmax <= 0 || vmax > vmax_hi));
    out_z(e, out, "speedResolutionInvalid", speed && (vres < 2 * vmax / 512 || vres > 2 * vmax / 4));
    out_z(e, out, "frameRateInvalid", rate <= 0 || rate > rate_hi);
    out_i(e, out, "numberOfSamplesChirp", ns);
    out_i(e, out, "numberOfChirps", nc);
    out_d(e, out, "chirpTime", tc);
    out_d(e, out, "pulseRepetitionRate", prt);
    out_d(e, out, "samplingBandwidth", bw);
    out_d(e, out, "samplingBandwidthStart", fc - bw / 2);
    out_d(e, out, "samplingBandwidthStop", fc + bw / 2);
    out_d(e, out, "totalBandwidth", bw);
    out_d(e, out, "totalBandwidthStart", fc - bw / 2);
    out_d(e, out, "totalBandwidthStop", fc + bw / 2);
    out_d(e, out, "centerFrequency", fc);
    out_z(e, out, "has2ndShape", 0);
    out_d(e, out, "shape1EndTime", prt - tc);
    out_d(e, out, "shape2EndTime", 0);
    out_d(e, out, "frameEndTime", rate > 0 ? 1 / rate - frame : 0);
    out_i(e, out, "shape1TxPower", tx_power < 0 ? 0 : tx_power > 31 ? 31 : tx_power);
    out_i(e, out, "shape1TxMode", tx_mode);
}
