/* Stand-in for the native range-Doppler library (libRangeDopplerProtocol.so): RangeDopplerProtocol.process turns a
   frame of real chirps into the 513 x 256 range-Doppler map RangeDopplerPlot draws (rows = range bins 0..512 of a
   Hann-windowed 1024-point range FFT, columns = Doppler bins of a Hann-windowed 256-point FFT over the chirps,
   negative to positive speed), as the amplitude in dB of a sine of amplitude 1, floored at snrDb. */
#include <jni.h>
#include <stdlib.h>
#include "fft.h"

#define NR 1024
#define NB (NR / 2 + 1)
#define ND 256

JNIEXPORT jfloatArray JNICALL Java_protocol_RangeDopplerProtocol_process(JNIEnv *e, jobject self, jfloatArray frame,
                                                                         jint rows, jint columns, jfloat snrDb,
                                                                         jint stride)
{
    int len = frame ? (*e)->GetArrayLength(e, frame) : 0, n = rows < NR ? rows : NR;
    int m = columns < ND ? columns : ND, step = stride > 0 ? stride : rows;
    while (m > 0 && (m - 1) * step + n > len)
        m--;
    float *in = frame ? (*e)->GetFloatArrayElements(e, frame, NULL) : NULL;
    double complex *rng = calloc((size_t) NB * (m > 0 ? m : 1), sizeof *rng), *x = malloc(sizeof *x * NR);
    double sr = 0, sd = 0;
    for (int i = 0; i < n; i++)
        sr += 0.5 - 0.5 * cos(2 * M_PI * i / (n > 1 ? n - 1 : 1));
    for (int c = 0; c < m; c++)
        sd += 0.5 - 0.5 * cos(2 * M_PI * c / (m > 1 ? m - 1 : 1));
    for (int c = 0; c < m; c++) {
        const float *chirp = in + (size_t) c * step;
        double mean = 0;
        for (int i = 0; i < n; i++)
            mean += chirp[i] / n;
        for (int i = 0; i < NR; i++)
            x[i] = i < n ? (chirp[i] - mean) * (0.5 - 0.5 * cos(2 * M_PI * i / (n > 1 ? n - 1 : 1))) : 0;
        fft(x, NR);
        for (int b = 0; b < NB; b++)
            rng[(size_t) b * m + c] = x[b];
    }
    if (in)
        (*e)->ReleaseFloatArrayElements(e, frame, in, JNI_ABORT);
    float *out = malloc(sizeof(float) * NB * ND);
    for (int b = 0; b < NB; b++) {
        for (int d = 0; d < ND; d++)
            x[d] = d < m ? rng[(size_t) b * m + d] * (0.5 - 0.5 * cos(2 * M_PI * d / (m > 1 ? m - 1 : 1))) : 0;
        fft(x, ND);
        for (int j = 0; j < ND; j++) {
            double a = sr * sd > 0 ? 2 * cabs(x[(j + ND / 2) % ND]) / (sr * sd) : 0;
            double db = a > 0 ? 20 * log10(a) : snrDb;
            out[b * ND + j] = db > snrDb ? db : snrDb;
        }
    }
    jfloatArray res = (*e)->NewFloatArray(e, NB * ND);
    (*e)->SetFloatArrayRegion(e, res, 0, NB * ND, out);
    free(out);
    free(rng);
    free(x);
    return res;
}
