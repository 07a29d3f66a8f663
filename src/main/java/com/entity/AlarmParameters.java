/*
 * Holds nine integer alarm settings for a device, each read and written through a plain getter and
 * setter pair with no range check or conversion. Every field is a primitive int, so a new instance
 * reads 0 for all of them, and an unset value cannot be told apart from one explicitly set to 0.
 */
package com.entity;

public class AlarmParameters {
    private int  Pir;
    private int  PirSensitive;
    private int Lamp;
    private int SceneMode;
    private int DurationTime;
    /**
     * Unlike its neighbours this field starts lowercase and shares its name with the setter
     * parameter, so the setter must write this.action, while the other setters assign the
     * capitalised field directly.
     */
    private int action;
    private int SnapNumber;
    private int VolumeOut;
    private int AudioAlert;

    public int getPir() {
        return Pir;
    }

    public void setPir(int pir) {
        Pir = pir;
    }

    public int getPirSensitive() {
        return PirSensitive;
    }

    public void setPirSensitive(int pirSensitive) {
        PirSensitive = pirSensitive;
    }

    public int getLamp() {
        return Lamp;
    }

    public void setLamp(int lamp) {
        Lamp = lamp;
    }

    public int getSceneMode() {
        return SceneMode;
    }

    public void setSceneMode(int sceneMode) {
        SceneMode = sceneMode;
    }

    public int getDurationTime() {
        return DurationTime;
    }

    public void setDurationTime(int durationTime) {
        DurationTime = durationTime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getSnapNumber() {
        return SnapNumber;
    }

    public void setSnapNumber(int snapNumber) {
        SnapNumber = snapNumber;
    }

    public int getVolumeOut() {
        return VolumeOut;
    }

    public void setVolumeOut(int volumeOut) {
        VolumeOut = volumeOut;
    }

    public int getAudioAlert() {
        return AudioAlert;
    }

    public void setAudioAlert(int audioAlert) {
        AudioAlert = audioAlert;
    }
}
