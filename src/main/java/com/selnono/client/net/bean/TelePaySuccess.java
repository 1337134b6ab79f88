/*
 * Extends BasePostBean with the details of a payment: doctor id, order number, pay type, price,
 * running number, and two long time values.
 */
package com.selnono.client.net.bean;

public class TelePaySuccess extends BasePostBean {

    /**
     * create_time : 511111111
     * doctor_id : 2
     * order_sn : D1000015
     * pay_type : 1
     * price : 12
     * running_number : 6666666
     */

    private long create_time;
    private int doctor_id;
    /**
     * order_sn and running_number are Strings, so values that mix letters and digits, like the
     * D-prefixed sample, are kept as text.
     */
    private String order_sn;
    private int pay_type;
    private int price;
    private String running_number;
    /**
     * timestamp is a long like create_time, so values past the int range fit without overflow.
     */
    private long timestamp;

    public long getCreate_time() {
        return create_time;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getPrice() {
        return price;
    }

    public String getRunning_number() {
        return running_number;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRunning_number(String running_number) {
        this.running_number = running_number;
    }
}
