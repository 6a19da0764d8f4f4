package cn.jiguang.base;

/** Report kinds, used by name as keys. */
public enum ReportType { LOGGED, ţħ, ŵ, ŷ, ظ }
