package com.raldazo.sheng.appconfig.command;

/**
 * A device seen while connecting: its mesh address and MAC, kept to find duplicate addresses.
 */
public class ScannedDevice {

    public int meshAddress;
    public String mac;

    public ScannedDevice(int meshAddress, String mac) {
        this.meshAddress = meshAddress;
        this.mac = mac;
    }
}
