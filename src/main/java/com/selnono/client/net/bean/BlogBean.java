/*
 * Carries one article's text, identifiers, author details, cover, permission string and like state
 * as a plain mutable object with no logic between fields. No field has an initialiser, so every
 * String starts null and every number starts 0 until its setter runs. Callers must null-check
 * strings read before they are set. Setters store exactly what they receive, with no trimming or
 * validation.
 */
package com.selnono.client.net.bean;

public class BlogBean {

    private String article_content;
    private int article_id;
    private String article_summary;
    private String article_title;
    /**
     * A long, so values past the int range survive; the class applies no unit or conversion to it.
     */
    private long create_time;
    private String department;
    private int doctor_id;
    private String front_cover;
    private int like_count;
    /**
     * Kept as an int apart from like_count; neither setter changes the other, so code that toggles
     * this must update the count itself if the two should agree.
     */
    private int like_selected;
    private String name;
    private String permission;

    public String getArticle_content() {
        return article_content;
    }

    public int getArticle_id() {
        return article_id;
    }

    public String getArticle_summary() {
        return article_summary;
    }

    public String getArticle_title() {
        return article_title;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDepartment() {
        return department;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getFront_cover() {
        return front_cover;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getLike_selected() {
        return like_selected;
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public void setArticle_content(final String article_content) {
        this.article_content = article_content;
    }

    public void setArticle_id(final int article_id) {
        this.article_id = article_id;
    }

    public void setArticle_summary(final String article_summary) {
        this.article_summary = article_summary;
    }

    public void setArticle_title(final String article_title) {
        this.article_title = article_title;
    }

    public void setCreate_time(final long create_time) {
        this.create_time = create_time;
    }

    public void setDepartment(final String department) {
        this.department = department;
    }

    public void setDoctor_id(final int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setFront_cover(final String front_cover) {
        this.front_cover = front_cover;
    }

    public void setLike_count(final int like_count) {
        this.like_count = like_count;
    }

    public void setLike_selected(final int like_selected) {
        this.like_selected = like_selected;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPermission(final String permission) {
        this.permission = permission;
    }

}
