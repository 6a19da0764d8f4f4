package com.alibaba.idst.nls;

/**
 * Has no members; a only checks its field of this type against null.
 */
public final class RecorderCallback {
}
