/* Stand-in for the USB board driver (libUsbComProtocol.so): declarations shared by the port/handle layer
   (usbcom.c) and the simulated boards (radarboard.c, fivegboard.c, bgt61board.c, ltr11board.c). */
#ifndef USBCOM_H
#define USBCOM_H
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>

/* Return codes: >= 0 is (endpoint << 16) | endpoint status, negative is a protocol error (ProtocolErrorCodes). */
#define EP_RET(ep, status) ((jint)(((ep) << 16) | (status)))
#define ERR_INVALID_HANDLE (-1)
#define ERR_OPEN_PORT (-100)
#define ERR_NO_ENDPOINT (-2000)
#define ERR_WRONG_TYPE (-2001)

/* Endpoint status codes (EndpointErrorCodes) the boards report. */
#define ST_LOCKED 0x02
#define ST_NOT_AVAILABLE 0x03
#define ST_FRAME_INTERVAL 0x05
#define ST_NO_ANTENNA 0x06
#define ST_NO_SENSOR 0x07
#define ST_FRAME_FORMAT 0x08
#define ST_POWER_RANGE 0x0A
#define ST_SIGNAL_PART 0x0B
#define ST_DIRECTION 0x20
#define ST_NO_MEMORY 0x12F

/* Endpoint type codes (EndpointType). */
#define TYPE_BASE 0x52424153
#define TYPE_FMCW 0x52464D43
#define TYPE_TARGET 0x52544443
#define TYPE_ADCXMC 0x52414458
#define TYPE_FIVEGEVB 0x35474542
#define TYPE_BGT6X 0x5258536C
#define TYPE_BGT61TRXX 0x52585343
#define TYPE_BGT60TRXX 0x52423654
#define TYPE_LTR11 0x524C3131

extern pthread_mutex_t board_lock;   /* guards all board state; never held while calling back into Java */

jint check_ep(jint handle, jint ep, int type);   /* 0 when the handle is open and endpoint ep has this type */
double now_s(void);                              /* monotonic seconds */
double noise(double sigma);                      /* gaussian noise */

jobject new_obj(JNIEnv *e, const char *cls);
void set_int(JNIEnv *e, jobject o, const char *field, jint v);
void set_float(JNIEnv *e, jobject o, const char *field, jfloat v);
void set_str(JNIEnv *e, jobject o, const char *field, const char *v);
void set_obj(JNIEnv *e, jobject o, const char *field, const char *sig, jobject v);
jint get_int(JNIEnv *e, jobject o, const char *field);
void callback(JNIEnv *e, const char *name, const char *sig, ...);  /* private method of the UsbComProtocol object */
void callback_v(JNIEnv *e, jobject target, const char *name, const char *sig, va_list ap);  /* of target, or that object */
void callback_on(JNIEnv *e, jobject target, const char *name, const char *sig, ...);        /* method of target */

/* Answers of a BASE endpoint through their callbacks; each returns EP_RET(ep, 0) */
jint answer_device_info(JNIEnv *e, jint h, jint ep, const char *desc, jint min_khz, jint max_khz, jint tx, jint rx,
                        jint max_tx_level, jint minor_hw, jint data_format, jint interleaved_rx);
jint answer_frame_format(JNIEnv *e, jint h, jint ep, jint samples, jint chirps, jint rx_mask, jint signal_part);
jint answer_frame(JNIEnv *e, jint h, jint ep, jint number, jint chirps, jint rx_mask, jint samples, jint adc_bits,
                  jint data_format, const float *data, int len);

int port_of(jint handle);                        /* port index of an open handle, else -1 */
#define PORT_BGT61 2
#define PORT_BGT60 3
#define PORT_LTR11 4

void radar_connected(void);
void fiveg_connected(void);
void bgt61_connected(void);
void bgt60_connected(void);
void ltr11_connected(void);

/* BASE answers of the BGT60LTR11 board (ltr11board.c) */
jint ltr11_device_info(JNIEnv *e, jint h, jint ep);
jint ltr11_get_frame_format(JNIEnv *e, jint h, jint ep);
jint ltr11_set_frame_format(JNIEnv *e, jint h, jint ep, jobject f);
jint ltr11_chirp_duration(JNIEnv *e, jint h, jint ep);
jint ltr11_min_frame_interval(JNIEnv *e, jint h, jint ep);
jint ltr11_frame_trigger(JNIEnv *e, jint h, jint ep, jint interval_us);
jint ltr11_frame_data(JNIEnv *e, jint h, jint ep);

/* BASE and FMCW answers of the BGT61 board (bgt61board.c) */
jint bgt61_device_info(JNIEnv *e, jint h, jint ep);
jint bgt61_get_frame_format(JNIEnv *e, jint h, jint ep);
jint bgt61_set_frame_format(JNIEnv *e, jint h, jint ep, jobject f);
jint bgt61_chirp_duration(JNIEnv *e, jint h, jint ep);
jint bgt61_min_frame_interval(JNIEnv *e, jint h, jint ep);
jint bgt61_tx_power(JNIEnv *e, jint h, jint ep, jint antenna);
jint bgt61_get_fmcw(JNIEnv *e, jint h, jint ep);
jint bgt61_set_fmcw(JNIEnv *e, jint h, jint ep, jobject cfg);
jint bgt61_bandwidth_per_second(JNIEnv *e, jint h, jint ep);
jint bgt61_set_test_mode(JNIEnv *e, jint h, jint ep, jint tx, jint rx, jint khz, jint power);
#endif
