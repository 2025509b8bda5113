package com.prirelor.model;

import com.prirelor.util.RecyclerViewType;

import java.util.ArrayList;

/**
 * One section of the A-Z services: a title and its items, shown as the given list type.
 */
public class A2ZSectionModel {

    private String sectionLabel;
    private ArrayList<ItemDetails> itemArrayList;
    private RecyclerViewType viewType;

    public A2ZSectionModel(String sectionLabel, ArrayList<ItemDetails> itemArrayList, RecyclerViewType viewType) {
        this.sectionLabel = sectionLabel;
        this.itemArrayList = itemArrayList;
        this.viewType = viewType;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<ItemDetails> getItemArrayList() {
        return itemArrayList;
    }

    public RecyclerViewType getViewType() {
        return viewType;
    }
}
