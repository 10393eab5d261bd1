package com.caldevan.upvpn.model.components;

public interface Listable {
    /**
     * Get the label shown in the list
     *
     * @return the label shown in the list
     */
    String getLabel();
}
