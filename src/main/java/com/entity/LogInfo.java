/*
 * Holds one log entry as four strings (ID, Time, FilePath, User) and five ints (Chnn, Type,
 * RecOrSnap, fileNum, OpenDoor), each with a plain getter and setter. The strings start null and
 * the ints 0, so a caller cannot tell an unset Type or OpenDoor from a stored 0.
 */
package com.entity;

public class LogInfo {
    private String ID;
    private String Time;
    private int Chnn;
    private int Type;
    private int RecOrSnap;
    private String FilePath;
    /**
     * fileNum alone starts lowercase, so its setter uses this.fileNum, while the other setters
     * assign the capitalised field directly.
     */
    private int fileNum;
    private String User;

    private int OpenDoor;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getChnn() {
        return Chnn;
    }

    public void setChnn(int chnn) {
        Chnn = chnn;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getRecOrSnap() {
        return RecOrSnap;
    }

    public void setRecOrSnap(int recOrSnap) {
        RecOrSnap = recOrSnap;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public int getOpenDoor() {
        return OpenDoor;
    }

    public void setOpenDoor(int openDoor) {
        OpenDoor = openDoor;
    }
}
