/*
 * Request body for feedback text, contact details and attached pictures. This class treats every
 * field as optional, and a field left null is omitted from the JSON that Gson writes by default.
 */
package com.galvavex.videoeditor.date.entity;

import java.util.List;

/**
 * 意见反馈请求体; galleries holds the uploaded pictures.
 */
public class FeedbackSubmit {
    private String description;
    private String contact;
    private String mobile;
    private String email;
    /**
     * Holds the list reference as given rather than a copy, so changing the list after
     * setGalleries also changes this object's galleries.
     */
    private List<MediaPic> galleries;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<MediaPic> getGalleries() {
        return galleries;
    }

    public void setGalleries(List<MediaPic> galleries) {
        this.galleries = galleries;
    }
}
