/*
 * Mutable record of one camera's pan-tilt-zoom status. It holds position values, velocity values
 * with their limits, focus, iris and zoom velocities with defaults and ranges, a lock flag and
 * link strings. The constructor fills most fields in one call, but patternHref, presetHref,
 * refreshHref and ptzState are filled only through their setters. Every field is public, so
 * callers may also write them directly. No setter checks a value against its MIN or MAX fields.
 */
package com.meldavik.pelcomobile.stream;

public class PTZState {
    /**
     * ptzState has no initializer and is not a constructor parameter, so it reads 0 until
     * setPtzState runs.
     */
    public int X = 0, Y = 0, Y_MAX = 0, Y_MIN = 0, VX = 0, VX_MAX = 0, VX_MIN = 0, VY = 0, VY_MAX = 0, VY_MIN = 0, Z = 0, Z_MAX = 0, VFOCUS = 0, VFOCUS_DEFDAULT = 0, VFOCUS_MAX = 0, VFOCUS_MIN = 0,
            VIRIS = 0, VIRIS_DEFAULT = 0, VIRIS_MAX = 0, VIRIS_MIN = 0, VZ = 0, VZ_DEFAULT = 0, VZ_MAX = 0, VZ_MIN = 0, ptzState;
    public boolean locked = false;
    /**
     * patternHref, presetHref and refreshHref keep "" unless their setters run, since the
     * constructor does not take them.
     */
    public String selfHref = "", editHref = "", viewObjectHref = "", ptzLockHref = "", patternHref = "", presetHref = "", refreshHref = "";

    /**
     * Nearly all parameters are int and are bound by position, so callers must follow this exact
     * order; a swapped pair compiles and silently stores values in each other's fields.
     */
    public PTZState(int X, int Y, int Y_MAX, int Y_MIN, int VX, int VX_MAX, int VX_MIN, int VY, int VY_MAX, int VY_MIN, int Z, int Z_MAX, int VFOCUS, int VFOCUS_DEFDAULT, int VFOCUS_MAX,
                    int VFOCUS_MIN, int VIRIS, int VIRIS_DEFAULT, int VIRIS_MAX, int VIRIS_MIN, int VZ, int VZ_DEFAULT, int VZ_MAX, int VZ_MIN, boolean locked, String selfHref, String editHref, String viewObjectHref, String ptzLockHref) {
        this.X = X;
        this.Y = Y;
        this.Y_MAX = Y_MAX;
        this.Y_MIN = Y_MIN;
        this.VX = VX;
        this.VX_MAX = VX_MAX;
        this.VX_MIN = VX_MIN;
        this.VY = VY;
        this.VY_MAX = VY_MAX;
        this.VY_MIN = VY_MIN;
        this.Z = Z;
        this.Z_MAX = Z_MAX;
        this.VFOCUS = VFOCUS;
        this.VFOCUS_DEFDAULT = VFOCUS_DEFDAULT;
        this.VFOCUS_MAX = VFOCUS_MAX;
        this.VFOCUS_MIN = VFOCUS_MIN;
        this.VIRIS = VIRIS;
        this.VIRIS_DEFAULT = VIRIS_DEFAULT;
        this.VIRIS_MAX = VIRIS_MAX;
        this.VIRIS_MIN = VIRIS_MIN;
        this.VZ = VZ;
        this.VZ_DEFAULT = VZ_DEFAULT;
        this.VZ_MAX = VZ_MAX;
        this.VZ_MIN = VZ_MIN;
        this.locked = locked;
        this.selfHref = selfHref;
        this.editHref = editHref;
        this.viewObjectHref = viewObjectHref;
        this.ptzLockHref = ptzLockHref;
    }

    public int getPtzState() {
        return ptzState;
    }

    public void setPtzState(int ptzState) {
        this.ptzState = ptzState;
    }

    public String getRefreshHref() {
        return refreshHref;
    }

    public void setRefreshHref(String refreshHref) {
        this.refreshHref = refreshHref;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getY() {
        return Y;
    }

    public void setY(int Y) {
        this.Y = Y;
    }

    public int getVX() {
        return VX;
    }

    public void setVX(int VX) {
        this.VX = VX;
    }

    public int getVY() {
        return VY;
    }

    public void setVY(int VY) {
        this.VY = VY;
    }

    public int getZ() {
        return Z;
    }

    /**
     * This setter assigns without "this." because the lower-case parameter z does not shadow the
     * field Z.
     */
    public void setZ(int z) {
        Z = z;
    }

    public int getVFOCUS() {
        return VFOCUS;
    }

    public void setVFOCUS(int VFOCUS) {
        this.VFOCUS = VFOCUS;
    }

    public int getVIRIS() {
        return VIRIS;
    }

    public void setVIRIS(int VIRIS) {
        this.VIRIS = VIRIS;
    }

    public int getVZ() {
        return VZ;
    }

    public void setVZ(int VZ) {
        this.VZ = VZ;
    }

    public String getPatternHref() {
        return patternHref;
    }

    public void setPatternHref(String patternHref) {
        this.patternHref = patternHref;
    }

    public String getPresetHref() {
        return presetHref;
    }

    public void setPresetHref(String presetHref) {
        this.presetHref = presetHref;
    }
}
