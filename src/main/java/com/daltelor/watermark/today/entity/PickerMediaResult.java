package com.daltelor.watermark.today.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What PickerMediaContract hands back: the launch's request code and the picked items, if any.
 */
public class PickerMediaResult {
    private final int requestCode;
    private final ArrayList<Object> resultData = new ArrayList<>();

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * True once it holds picked data.
     */
    public boolean isPicker() {
        return !resultData.isEmpty();
    }

    public ArrayList<Object> getResultData() {
        return resultData;
    }

    public void addData(List<?> list) {
        resultData.addAll(list);
    }
}
