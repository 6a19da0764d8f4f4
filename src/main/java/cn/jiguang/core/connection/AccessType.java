package cn.jiguang.core.connection;

public enum AccessType { ONLINE, OFFLINE }
