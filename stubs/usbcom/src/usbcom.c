/* Stand-in for the USB board driver (libUsbComProtocol.so): the natives of protocol.UsbComProtocol. Five simulated
   boards are plugged in: a radar board on port SIM-RADAR (BASE, FMCW, TARGET and ADCXMC endpoints, radarboard.c), a 5G
   evaluation board on port SIM-EVB (FIVEGEVB endpoint, fivegboard.c), two 60 GHz radar boards on ports SIM-BGT61
   (BASE, FMCW, BGT6X and BGT61TRXX endpoints) and SIM-BGT60 (BASE, FMCW, BGT6X and BGT60TRXX endpoints, both
   bgt61board.c) and a BGT60LTR11 motion sensor on port SIM-LTR11 (BASE and LTR11 endpoints, ltr11board.c). USBCOM_STANDIN_PORTS (";"-separated port
   names), or else the system property usbcom.standin.ports, unplugs the ones it does not name. Answers are delivered
   synchronously through the private callback methods of the UsbComProtocol object, on the calling thread. */
#include "usbcom.h"
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

pthread_mutex_t board_lock = PTHREAD_MUTEX_INITIALIZER;
static jobject proto;                    /* global ref to the UsbComProtocol singleton */
static char port_setting[256];           /* system property usbcom.standin.ports, read at init */

static const struct {
    const char *name;
    int count;
    int type[4];
    const char *desc[4];
    void (*connected)(void);
} ports[] = {
    { "SIM-RADAR", 4, { TYPE_BASE, TYPE_FMCW, TYPE_TARGET, TYPE_ADCXMC },
      { "Radar base", "Radar FMCW", "Radar target detection", "Radar ADC" }, radar_connected },
    { "SIM-EVB", 1, { TYPE_FIVEGEVB }, { "5G evaluation board" }, fiveg_connected },
    { "SIM-BGT61", 4, { TYPE_BASE, TYPE_FMCW, TYPE_BGT6X, TYPE_BGT61TRXX },
      { "Radar base", "Radar FMCW", "BGT6x radar", "BGT61TRxx sequencer" }, bgt61_connected },
    { "SIM-BGT60", 4, { TYPE_BASE, TYPE_FMCW, TYPE_BGT6X, TYPE_BGT60TRXX },
      { "Radar base", "Radar FMCW", "BGT6x radar", "BGT60TRxx sequencer" }, bgt60_connected },
    { "SIM-LTR11", 2, { TYPE_BASE, TYPE_LTR11 }, { "Radar base", "BGT60LTR11 motion sensor" }, ltr11_connected },
};
#define NPORTS 5
#define NHANDLES 16
static int handle_port[NHANDLES] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

static int plugged(int p)
{
    const char *list = getenv("USBCOM_STANDIN_PORTS");
    if (!list && !*(list = port_setting))
        return 1;
    size_t n = strlen(ports[p].name);
    for (const char *s = strstr(list, ports[p].name); s; s = strstr(s + 1, ports[p].name))
        if ((s == list || s[-1] == ';') && (s[n] == 0 || s[n] == ';'))
            return 1;
    return 0;
}

jint check_ep(jint handle, jint ep, int type)
{
    if (handle < 0 || handle >= NHANDLES || handle_port[handle] < 0)
        return ERR_INVALID_HANDLE;
    int p = handle_port[handle];
    if (ep < 1 || ep > ports[p].count)
        return ERR_NO_ENDPOINT;
    return ports[p].type[ep - 1] == type ? 0 : ERR_WRONG_TYPE;
}

int port_of(jint handle)
{
    return handle < 0 || handle >= NHANDLES ? -1 : handle_port[handle];
}

double now_s(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec * 1e-9;
}

double noise(double sigma)
{
    static unsigned seed = 12345;
    double u = (rand_r(&seed) + 1.0) / (RAND_MAX + 2.0), v = (rand_r(&seed) + 1.0) / (RAND_MAX + 2.0);
    return sigma * sqrt(-2 * log(u)) * cos(2 * M_PI * v);
}

/* ---- JNI helpers; fields a class lacks are skipped, and after a failed lookup nothing more is done, so the
   pending Java exception surfaces from the native call ---- */
jobject new_obj(JNIEnv *e, const char *cls)
{
    jclass c = (*e)->FindClass(e, cls);
    jobject o = c ? (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V")) : NULL;
    (*e)->DeleteLocalRef(e, c);
    return o;
}

static jfieldID field(JNIEnv *e, jobject o, const char *name, const char *sig)
{
    if (!o)
        return NULL;
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = (*e)->GetFieldID(e, c, name, sig);
    if (!f)
        (*e)->ExceptionClear(e);
    (*e)->DeleteLocalRef(e, c);
    return f;
}

void set_int(JNIEnv *e, jobject o, const char *name, jint v)
{
    jfieldID f = field(e, o, name, "I");
    if (f)
        (*e)->SetIntField(e, o, f, v);
}

void set_float(JNIEnv *e, jobject o, const char *name, jfloat v)
{
    jfieldID f = field(e, o, name, "F");
    if (f)
        (*e)->SetFloatField(e, o, f, v);
}

void set_obj(JNIEnv *e, jobject o, const char *name, const char *sig, jobject v)
{
    jfieldID f = field(e, o, name, sig);
    if (f)
        (*e)->SetObjectField(e, o, f, v);
}

void set_str(JNIEnv *e, jobject o, const char *name, const char *v)
{
    jstring s = o ? (*e)->NewStringUTF(e, v) : NULL;
    set_obj(e, o, name, "Ljava/lang/String;", s);
    (*e)->DeleteLocalRef(e, s);
}

jint get_int(JNIEnv *e, jobject o, const char *name)
{
    jfieldID f = field(e, o, name, "I");
    return f ? (*e)->GetIntField(e, o, f) : 0;
}

void callback_v(JNIEnv *e, jobject target, const char *name, const char *sig, va_list ap)
{
    target = target ? target : proto;
    if (!target || (*e)->ExceptionCheck(e))
        return;
    jclass c = (*e)->GetObjectClass(e, target);
    jmethodID m = (*e)->GetMethodID(e, c, name, sig);
    (*e)->DeleteLocalRef(e, c);
    if (!m) {
        (*e)->ExceptionClear(e);
        fprintf(stderr, "UsbComProtocol stand-in: no callback %s%s\n", name, sig);
        return;
    }
    (*e)->CallVoidMethodV(e, target, m, ap);
}

void callback(JNIEnv *e, const char *name, const char *sig, ...)
{
    va_list ap;
    va_start(ap, sig);
    callback_v(e, NULL, name, sig, ap);
    va_end(ap);
}

void callback_on(JNIEnv *e, jobject target, const char *name, const char *sig, ...)
{
    va_list ap;
    va_start(ap, sig);
    callback_v(e, target, name, sig, ap);
    va_end(ap);
}

/* ---- answers the BASE endpoint of every radar board gives ---- */
jint answer_device_info(JNIEnv *e, jint h, jint ep, const char *desc, jint min_khz, jint max_khz, jint tx, jint rx,
                        jint max_tx_level, jint minor_hw, jint data_format, jint interleaved_rx)
{
    jobject info = new_obj(e, "protocol/base/DeviceInfo");
    set_str(e, info, "description", desc);
    set_int(e, info, "minRfFrequency_kHz", min_khz);
    set_int(e, info, "maxRfFrequency_kHz", max_khz);
    set_int(e, info, "numAntennasTx", tx);
    set_int(e, info, "numAntennasRx", rx);
    set_int(e, info, "maxTxPowerLevel", max_tx_level);
    set_int(e, info, "numTempSensors", 1);
    set_int(e, info, "majorVersionHW", 1);
    set_int(e, info, "minorVersionHW", minor_hw);
    set_int(e, info, "dataFormat", data_format);
    (*e)->SetBooleanField(e, info, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, info), "interleavedRX", "Z"), interleaved_rx != 0);
    callback(e, "callbackDeviceInfo", "(IILprotocol/base/DeviceInfo;)V", h, ep, info);
    return EP_RET(ep, 0);
}

jint answer_frame_format(JNIEnv *e, jint h, jint ep, jint samples, jint chirps, jint rx_mask, jint signal_part)
{
    jobject f = new_obj(e, "protocol/base/FrameFormat");
    set_int(e, f, "numSamplesPerChirp", samples);
    set_int(e, f, "numChirpsPerFrame", chirps);
    set_int(e, f, "rxMask", rx_mask);
    set_int(e, f, "signalPart", signal_part);
    callback(e, "callbackFrameFormat", "(IILprotocol/base/FrameFormat;)V", h, ep, f);
    return EP_RET(ep, 0);
}

jint answer_frame(JNIEnv *e, jint h, jint ep, jint number, jint chirps, jint rx_mask, jint samples, jint adc_bits,
                  jint data_format, const float *data, int len)
{
    jfloatArray a = (*e)->NewFloatArray(e, len);
    (*e)->SetFloatArrayRegion(e, a, 0, len, data);
    jobject fi = new_obj(e, "protocol/base/FrameInfo");
    set_int(e, fi, "frameNumber", number);
    set_int(e, fi, "numChirps", chirps);
    set_int(e, fi, "numRxAntennas", __builtin_popcount(rx_mask));
    set_int(e, fi, "numSamplesPerChirp", samples);
    set_int(e, fi, "rxMask", rx_mask);
    set_int(e, fi, "adcResolution", adc_bits);
    set_int(e, fi, "interleavedRx", 0);
    set_int(e, fi, "dataFormat", data_format);
    set_obj(e, fi, "dataBuffer", "[F", a);
    callback(e, "callbackDataFrame", "(IILprotocol/base/FrameInfo;)V", h, ep, fi);
    return EP_RET(ep, 0);
}

/* ---- protocol.UsbComProtocol ---- */
JNIEXPORT void JNICALL Java_protocol_UsbComProtocol_init(JNIEnv *e, jobject self)
{
    if (!proto)
        proto = (*e)->NewGlobalRef(e, self);
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID get = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*e)->NewStringUTF(e, "usbcom.standin.ports");
    jstring value = (*e)->CallStaticObjectMethod(e, sys, get, key);
    if (value) {
        const char *v = (*e)->GetStringUTFChars(e, value, NULL);
        snprintf(port_setting, sizeof port_setting, "%s", v);
        (*e)->ReleaseStringUTFChars(e, value, v);
    }
}

JNIEXPORT void JNICALL Java_protocol_UsbComProtocol_deinit(JNIEnv *e, jobject self)
{
    pthread_mutex_lock(&board_lock);
    for (int h = 0; h < NHANDLES; h++)
        handle_port[h] = -1;
    pthread_mutex_unlock(&board_lock);
}

JNIEXPORT jstring JNICALL Java_protocol_UsbComProtocol_getComPortList(JNIEnv *e, jobject self)
{
    char list[96] = "";
    for (int p = 0; p < NPORTS; p++)
        if (plugged(p)) {
            strcat(list, ports[p].name);
            strcat(list, ";");
        }
    return (*e)->NewStringUTF(e, list);
}

JNIEXPORT jint JNICALL Java_protocol_UsbComProtocol_connect(JNIEnv *e, jobject self, jstring port)
{
    if (!port)
        return ERR_OPEN_PORT;
    const char *name = (*e)->GetStringUTFChars(e, port, NULL);
    int p = NPORTS;
    while (--p >= 0 && !(plugged(p) && strcmp(name, ports[p].name) == 0))
        ;
    (*e)->ReleaseStringUTFChars(e, port, name);
    if (p < 0)
        return ERR_OPEN_PORT;
    pthread_mutex_lock(&board_lock);
    int h = 0;
    while (h < NHANDLES && handle_port[h] >= 0)
        h++;
    if (h < NHANDLES) {
        handle_port[h] = p;
        ports[p].connected();
    }
    pthread_mutex_unlock(&board_lock);
    return h < NHANDLES ? h : ERR_OPEN_PORT;
}

JNIEXPORT void JNICALL Java_protocol_UsbComProtocol_disconnect(JNIEnv *e, jobject self, jint h)
{
    pthread_mutex_lock(&board_lock);
    if (h >= 0 && h < NHANDLES)
        handle_port[h] = -1;
    pthread_mutex_unlock(&board_lock);
}

JNIEXPORT jint JNICALL Java_protocol_UsbComProtocol_getNumEndpoints(JNIEnv *e, jobject self, jint h)
{
    return check_ep(h, 0, 0) == ERR_INVALID_HANDLE ? ERR_INVALID_HANDLE : ports[handle_port[h]].count;
}

JNIEXPORT jobject JNICALL Java_protocol_UsbComProtocol_getEndpointInfo(JNIEnv *e, jobject self, jint h, jint ep)
{
    if (check_ep(h, ep, 0) != ERR_WRONG_TYPE)
        return NULL;
    int p = handle_port[h];
    jobject info = new_obj(e, "protocol/base/EndpointInfo");
    if (info) {
        set_int(e, info, "type", ports[p].type[ep - 1]);
        set_int(e, info, "version", 1);
        set_str(e, info, "description", ports[p].desc[ep - 1]);
    }
    return info;
}

/* Firmware of the connected radar board (the firmware update check of the radar GUI); null when none is connected */
JNIEXPORT jobject JNICALL Java_protocol_UsbComProtocol_getFirmwareInfo(JNIEnv *e, jobject self)
{
    int radar = 0;
    pthread_mutex_lock(&board_lock);
    for (int h = 0; h < NHANDLES; h++)
        radar |= handle_port[h] == 0;
    pthread_mutex_unlock(&board_lock);
    if (!radar)
        return NULL;
    jobject info = new_obj(e, "protocol/base/FirmwareInformation");
    if (info) {
        set_int(e, info, "version_major", 1);
        set_int(e, info, "version_minor", 2);
        set_int(e, info, "version_build", 0);
        set_str(e, info, "description", "Position2Go stand-in");
    }
    return info;
}

JNIEXPORT jstring JNICALL Java_protocol_UsbComProtocol_getStatusCodeDescription(JNIEnv *e, jobject self, jint h, jint code)
{
    static const struct { int code; const char *text; } texts[] = {
        { ERR_INVALID_HANDLE, "Invalid protocol handle" }, { ERR_OPEN_PORT, "Could not open the port" },
        { -101, "Device not compatible" }, { -1000, "No message received" }, { -1001, "Timeout while receiving" },
        { ERR_NO_ENDPOINT, "Endpoint does not exist" }, { ERR_WRONG_TYPE, "Endpoint has a different type" },
        { 0, "No error" }, { ST_LOCKED, "Device is locked, send the unlock command first" },
        { ST_NOT_AVAILABLE, "Requested setting is not available on this device" },
        { ST_FRAME_INTERVAL, "Unsupported frame interval" }, { ST_NO_ANTENNA, "Antenna does not exist" },
        { ST_NO_SENSOR, "Sensor does not exist" }, { ST_FRAME_FORMAT, "Unsupported frame format or frequency" },
        { ST_POWER_RANGE, "TX power out of range" }, { ST_SIGNAL_PART, "Unavailable signal part" },
        { ST_DIRECTION, "Unsupported chirp direction" }, { ST_NO_MEMORY, "Not enough memory on the device" },
    };
    int key = code < 0 ? code : (code & 0xFFFF);
    for (unsigned i = 0; i < sizeof texts / sizeof texts[0]; i++)
        if (texts[i].code == key)
            return (*e)->NewStringUTF(e, texts[i].text);
    char b[48];
    snprintf(b, sizeof b, "Unknown status 0x%08x", (unsigned) code);
    return (*e)->NewStringUTF(e, b);
}
