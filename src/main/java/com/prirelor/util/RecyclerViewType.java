package com.prirelor.util;

public enum RecyclerViewType {
    LINEAR_HORIZONTAL
}
