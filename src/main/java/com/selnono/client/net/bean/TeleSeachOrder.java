/*
 * Describes one order as read back from a search. It holds the order number and description,
 * status, product type, price, service time, creation and end times, and the doctor both by id and
 * as a nested DocPerson. The sample below shows doctor_info as a nested object, which is why it
 * has an object type and not a string. Accessors store and return values unchanged.
 */
package com.selnono.client.net.bean;

import com.selnono.client.domain.DocPerson;

public class TeleSeachOrder {

    /**
     * create_time : 1111
     * doctor_id : 1
     * doctor_info : {"hospital":"远征电子地图哦陪偶们弄","name":"俄个人"}
     * order_desc : D100121
     * order_end_time : 1111111111
     * order_sn : D001
     * order_status : 1
     * price : 10
     * product_type : 3
     * service_time : 12
     */

    private long create_time;
    private int doctor_id;
    /**
     * Null until set, so callers must check for null before reading anything from it.
     */
    private DocPerson doctor_info;
    private String order_desc;
    /**
     * order_end_time and create_time are long, so timestamps beyond the int range fit without
     * overflow.
     */
    private long order_end_time;
    private String order_sn;
    /**
     * order_status is a bare int, and this class assigns no meaning to its values.
     */
    private int order_status;
    private int price;
    private int product_type;
    /**
     * service_time is a long while price and product_type are ints, and each reads as 0 when
     * unset.
     */
    private long service_time;

    public long getCreate_time() {
        return create_time;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public DocPerson getDoctor_info() {
        return doctor_info;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public long getOrder_end_time() {
        return order_end_time;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getPrice() {
        return price;
    }

    public int getProduct_type() {
        return product_type;
    }

    public long getService_time() {
        return service_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setDoctor_info(DocPerson doctor_info) {
        this.doctor_info = doctor_info;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public void setOrder_end_time(long order_end_time) {
        this.order_end_time = order_end_time;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setService_time(long service_time) {
        this.service_time = service_time;
    }
}
