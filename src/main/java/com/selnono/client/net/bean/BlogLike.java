/*
 * Extends BasePostBean with two int values, blog_id and blog_like, both 0 until set; no check ties
 * them together.
 */
package com.selnono.client.net.bean;

public class BlogLike extends BasePostBean {

    private int blog_id;
    private int blog_like;

    public int getBlog_id() {
        return blog_id;
    }

    public int getBlog_like() {
        return blog_like;
    }

    public void setBlog_id(final int blog_id) {
        this.blog_id = blog_id;
    }

    public void setBlog_like(final int blog_like) {
        this.blog_like = blog_like;
    }

}
