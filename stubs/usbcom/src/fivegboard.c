/* Stand-in for the USB 5G evaluation board (BEAM28 chip): the FIVEGEVB endpoint of libUsbComProtocol.so. The board
   holds a 64-word register file with the chip's reset values, read-only status and chip-id words, the ADC status
   word computed from the selected source, two SRAMs of beam weights, a preset that loads one entry into the RF_CTRL
   register, the TX/RX pin mode, a die temperature and power detectors that follow the mode and the RF_CTRL gains.
   It is locked on every connect and refuses writes until the unlock command. */
#include "usbcom.h"
#include <math.h>
#include <stdio.h>
#include <string.h>

#define NREGS 64
#define STAT_REG 0x01
#define ADC_CTRL 0x04
#define PLL_CTRL_0 0x05
#define PLL_ADC_STAT 0x09
#define RF_CTRL 0x0A
#define CAL_BITE_1 0x17
#define EFUSE_CTRL 0x2A
#define SRAM_SIZE 128
#define NFIELDS 13

static const char *fields[NFIELDS] = { "Pga11", "Pga12", "Pga21", "Pga22", "Pga31", "Pga32", "Pga41", "Pga42", "Pga5",
                                       "Phase1", "Phase2", "Phase3", "Phase4" };
static const struct { int addr, value; } reset_values[] = {
    { STAT_REG, 0x00A0 }, { 0x02, 0x0001 }, { PLL_CTRL_0, 0x2008 }, { 0x06, 0x01A2 }, { 0x13, 0x5A28 },
    { 0x14, 0x0017 }, { 0x15, 0x03C1 }, { 0x16, 0x0004 }, { 0x26, 0x00CE },
};

static struct {
    unsigned short regs[NREGS];
    int locked, txrx, preset_mode, preset, count[2], sram[2][SRAM_SIZE][NFIELDS];
    double mode_since;
} ev = { .preset = -1 };

static void reset_regs(void)
{
    memset(ev.regs, 0, sizeof ev.regs);
    for (unsigned i = 0; i < sizeof reset_values / sizeof reset_values[0]; i++)
        ev.regs[reset_values[i].addr] = reset_values[i].value;
}

void fiveg_connected(void)
{
    ev.locked = 1;
    if (ev.mode_since == 0) {                    /* first connect powers the board up */
        ev.mode_since = now_s();
        reset_regs();
    }
}

static int temperature(void)                     /* die temperature in degrees C; TX mode heats the chip */
{
    return (int) lrint(25 + (ev.txrx == 0 ? 6 : 1) * (1 - exp(-(now_s() - ev.mode_since) / 60)) + noise(0.3));
}

static int rf_bits(int pos, int width)           /* bits of the 97-bit RF_CTRL register */
{
    int v = 0;
    for (int i = 0; i < width; i++)
        v |= (ev.regs[RF_CTRL + (pos + i) / 16] >> ((pos + i) % 16) & 1) << i;
    return v;
}

static int power(int detector)                   /* ADC code of a power detector (PowerDetector ordinal) */
{
    int gain;
    if (detector >= 2 && detector <= 5)
        gain = (rf_bits(16 * (detector - 2), 7) + rf_bits(16 * (detector - 2) + 8, 7)) / 2;
    else if (detector == 8)
        gain = 20;
    else
        gain = rf_bits(64, 7);
    return (int) fmax(0, fmin(4095, 200 + (ev.txrx == 0 ? 20 : 2) * gain + noise(3)));
}

static int reg_read(int a)
{
    if (a < 0 || a >= NREGS) {
        ev.regs[STAT_REG] |= 1;                  /* ADDR_ERR */
        return 0;
    }
    if (a != PLL_ADC_STAT)
        return ev.regs[a];
    int v = ev.regs[a] | (ev.regs[PLL_CTRL_0] >> 15);     /* PLL_LOCK follows EN_DIV */
    if ((ev.regs[ADC_CTRL] & 0x81) == 0x81) {   /* EN_ADC and out of reset: end of conversion, ADC_OUT */
        int src = ev.regs[CAL_BITE_1] >> 8;
        int code = src & 0x20 ? power(1) : src & 0x10 ? power(6) : src & 0x40 ? power(7) : src & 0x04 ? power(8)
                                                                                         : 1500 + 10 * temperature();
        v |= 0x8000 | (code & 0xFFF) << 3;
    }
    return v;
}

static void reg_write(int a, int v)
{
    if (a < 0 || a >= NREGS)
        ev.regs[STAT_REG] |= 1;
    else if (a == 0 && (v & 0x80)) {             /* CONFIG.SOFTRES */
        reset_regs();
        ev.regs[0] = v & ~0x80;
    } else if (a != STAT_REG && a != PLL_ADC_STAT && (a < 0x13 || a > 0x15))
        ev.regs[a] = a == EFUSE_CTRL ? 0 : v;   /* EFUSE_CTRL clears itself */
}

/* ---- JNI: protocol.endpoint.FiveGEvbEndpoint ---- */
#define EVB(name) JNICALL Java_protocol_endpoint_FiveGEvbEndpoint_##name
#define NOP(name) JNIEXPORT void EVB(name)(JNIEnv *e, jobject self) {}
#define CHECK                                   \
    jint err = check_ep(h, ep, TYPE_FIVEGEVB);  \
    if (err)                                    \
        return err
#define CHECK_UNLOCKED \
    CHECK;             \
    if (ev.locked)     \
        return EP_RET(ep, ST_LOCKED)

NOP(setCallbackShortMsg) NOP(setCallbackLongMsg) NOP(setCallbackTemp) NOP(setCallbackPower) NOP(setCallbackDeviceInfo)
NOP(setCallbackTxRxMode) NOP(setCallbackSramBeamWeights) NOP(setCallbackSramPreset) NOP(setCallbaskSramStatus)

JNIEXPORT jint EVB(isCompatible)(JNIEnv *e, jobject self, jint h, jint ep) { CHECK; return EP_RET(ep, 0); }

JNIEXPORT jint EVB(unlockDevice)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK;
    ev.locked = 0;
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(getDeviceInfo)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK;
    jobject info = new_obj(e, "protocol/base/fivegevb/FiveGEvbDeviceInfo");
    set_int(e, info, "majorVersionHW", 1);
    set_int(e, info, "minorVersionHW", 6);
    set_str(e, info, "description", "BEAM28 5G evaluation board stand-in (simulated)");
    callback(e, "callbackG5EvbInfo", "(IILprotocol/base/fivegevb/FiveGEvbDeviceInfo;)V", h, ep, info);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(readShort)(JNIEnv *e, jobject self, jint h, jint ep, jint addr, jint fast)
{
    CHECK;
    pthread_mutex_lock(&board_lock);
    int v = reg_read(addr);
    pthread_mutex_unlock(&board_lock);
    jobject m = new_obj(e, "protocol/base/fivegevb/ShortMessage");
    set_int(e, m, "offsetAdress", addr);
    set_int(e, m, "dataByte0", v & 0xFF);
    set_int(e, m, "dataByte1", v >> 8);
    callback(e, "callbacG5EvbShortMessage", "(IILprotocol/base/fivegevb/ShortMessage;)V", h, ep, m);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(writeShort)(JNIEnv *e, jobject self, jint h, jint ep, jobject m)
{
    CHECK_UNLOCKED;
    int a = get_int(e, m, "offsetAdress"), v = (get_int(e, m, "dataByte0") & 0xFF) | (get_int(e, m, "dataByte1") & 0xFF) << 8;
    pthread_mutex_lock(&board_lock);
    reg_write(a, v);
    pthread_mutex_unlock(&board_lock);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(readLong)(JNIEnv *e, jobject self, jint h, jint ep, jint addr, jint fast)
{
    CHECK;
    int w[7];
    pthread_mutex_lock(&board_lock);
    for (int i = 0; i < 7; i++)
        w[i] = reg_read(addr + i);
    pthread_mutex_unlock(&board_lock);
    jobject m = new_obj(e, "protocol/base/fivegevb/LongMessage");
    char f[16];
    set_int(e, m, "offsetAdress", addr);
    for (int i = 0; i < 12; i++) {
        snprintf(f, sizeof f, "dataByte%d", i);
        set_int(e, m, f, i % 2 ? w[i / 2] >> 8 : w[i / 2] & 0xFF);
    }
    set_int(e, m, "dataByte12", w[6]);
    callback(e, "callbackG5EvbLongMessage", "(IILprotocol/base/fivegevb/LongMessage;)V", h, ep, m);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(writeLong)(JNIEnv *e, jobject self, jint h, jint ep, jobject m)
{
    CHECK_UNLOCKED;
    int a = get_int(e, m, "offsetAdress"), w[7];
    char f[16];
    for (int i = 0; i < 6; i++) {
        snprintf(f, sizeof f, "dataByte%d", 2 * i);
        w[i] = get_int(e, m, f) & 0xFF;
        snprintf(f, sizeof f, "dataByte%d", 2 * i + 1);
        w[i] |= (get_int(e, m, f) & 0xFF) << 8;
    }
    w[6] = get_int(e, m, "dataByte12") & 0xFFFF;
    pthread_mutex_lock(&board_lock);
    for (int i = 0; i < 7; i++)
        reg_write(a + i, w[i]);
    pthread_mutex_unlock(&board_lock);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(clearStatusRegister)(JNIEnv *e, jobject self, jint h, jint ep, jint which)
{
    CHECK_UNLOCKED;
    if (which != 0 && which != 1)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    ev.regs[which == 0 ? STAT_REG : PLL_ADC_STAT] = 0;
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(reset)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK_UNLOCKED;
    pthread_mutex_lock(&board_lock);
    reset_regs();
    ev.preset = -1;
    pthread_mutex_unlock(&board_lock);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(getTemperature)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK;
    callback(e, "callbackG5EvbTemperature", "(IIII)V", h, ep, temperature(), 0);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(getPower)(JNIEnv *e, jobject self, jint h, jint ep, jint detector)
{
    CHECK;
    if (detector < 1 || detector > 8)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    callback(e, "callbackG5EvbPower", "(IIIII)V", h, ep, detector, power(detector), 0);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(setTxRxMode)(JNIEnv *e, jobject self, jint h, jint ep, jint mode)
{
    CHECK_UNLOCKED;
    if (mode != 0 && mode != 1)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    if (mode != ev.txrx)
        ev.mode_since = now_s();
    ev.txrx = mode;
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(getTxRxMode)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK;
    callback(e, "callbackG5EvbTxRxMode", "(III)V", h, ep, ev.txrx);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(writeSramBeamWeights)(JNIEnv *e, jobject self, jint h, jint ep, jint mode, jobjectArray weights)
{
    CHECK_UNLOCKED;
    int n = weights ? (*e)->GetArrayLength(e, weights) : 0;
    if (mode != 0 && mode != 1)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    if (n > SRAM_SIZE)
        return EP_RET(ep, ST_NO_MEMORY);
    pthread_mutex_lock(&board_lock);
    for (int i = 0; i < n; i++) {
        jobject w = (*e)->GetObjectArrayElement(e, weights, i);
        for (int f = 0; f < NFIELDS; f++)
            ev.sram[mode][i][f] = get_int(e, w, fields[f]) & (f < 9 ? 0xFF : 0x3F);
        (*e)->DeleteLocalRef(e, w);
    }
    ev.count[mode] = n;
    if (ev.preset_mode == mode && ev.preset >= n)
        ev.preset = -1;
    pthread_mutex_unlock(&board_lock);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(readSramBeamWeights)(JNIEnv *e, jobject self, jint h, jint ep, jint mode)
{
    CHECK;
    if (mode != 0 && mode != 1)
        return EP_RET(ep, ST_NOT_AVAILABLE);
    jclass cls = (*e)->FindClass(e, "protocol/base/fivegevb/SramBeamWeights");
    if (!cls)
        return EP_RET(ep, 0);
    jobjectArray arr = (*e)->NewObjectArray(e, ev.count[mode], cls, NULL);
    for (int i = 0; i < ev.count[mode]; i++) {
        jobject w = new_obj(e, "protocol/base/fivegevb/SramBeamWeights");
        for (int f = 0; f < NFIELDS; f++)
            set_int(e, w, fields[f], ev.sram[mode][i][f]);
        (*e)->SetObjectArrayElement(e, arr, i, w);
        (*e)->DeleteLocalRef(e, w);
    }
    callback(e, "callbackG5EvbBeamWeights", "(III[Lprotocol/base/fivegevb/SramBeamWeights;)V", h, ep, mode, arr);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(setSramPreset)(JNIEnv *e, jobject self, jint h, jint ep, jint mode, jint preset)
{
    CHECK_UNLOCKED;
    if ((mode != 0 && mode != 1) || preset < -1 || preset >= ev.count[mode])
        return EP_RET(ep, ST_NOT_AVAILABLE);
    pthread_mutex_lock(&board_lock);
    ev.preset_mode = mode;
    ev.preset = preset;
    for (int f = 0; preset >= 0 && f < NFIELDS; f++) {   /* load the entry into RF_CTRL bits 0..95 */
        int pos = f < 9 ? 8 * f : 72 + 6 * (f - 9), width = f < 9 ? 8 : 6;
        for (int i = 0; i < width; i++) {
            unsigned short *word = &ev.regs[RF_CTRL + (pos + i) / 16], bit = 1 << ((pos + i) % 16);
            *word = ev.sram[mode][preset][f] >> i & 1 ? *word | bit : *word & ~bit;
        }
    }
    pthread_mutex_unlock(&board_lock);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(getSramPreset)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK;
    callback(e, "callbackG5EvbSramPreset", "(IIII)V", h, ep, ev.preset_mode, ev.preset);
    return EP_RET(ep, 0);
}

JNIEXPORT jint EVB(getSramStatus)(JNIEnv *e, jobject self, jint h, jint ep)
{
    CHECK;
    callback(e, "callbackG5EvbSramStatus", "(III)V", h, ep, ev.count[0] || ev.count[1]);
    return EP_RET(ep, 0);
}
