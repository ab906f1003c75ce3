package com.apps.rct.db;

public class LocData {

    public float latitude;
    public float longitude;
    public float accuracy;
    public float speedAccuracy;
    public int speed;
    public String address;
    public String hereSinceTime;
    public long timeInMS;
    public long fromTimeInMs;
    // 4 marks a fresh stay; PeriodicWorker retypes it to 3 once the user moves on.
    public int locationType = 4;
    public boolean isSameAsPreviousLocation;
}
