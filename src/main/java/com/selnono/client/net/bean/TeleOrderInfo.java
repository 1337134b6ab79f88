/*
 * Extends BasePostBean with the fields of one order. These cover the person ordering (name, age,
 * sex, phone, user_desc), the doctor and product type, the chosen weekday and time_id, a price and
 * a timestamp. Each getter and setter stores or returns its value unchanged, with no check on
 * range or format.
 */
package com.selnono.client.net.bean;

public class TeleOrderInfo extends BasePostBean{
    /**
     * age : 20
     * doctor_id : 2
     * name : hehe
     * order_desc : D10001
     * phone : 00
     * price : 22
     * product_type : 2
     * sex : 1
     * time_id : 1
     * timestamp : 1111
     * user_desc : These are compiling
     * weekday : 1
     */

    private int age;
    private int doctor_id;
    private String name;
    private String order_desc;
    /**
     * phone is a String, so leading zeros such as the 00 in the sample above are kept, where an
     * int would drop them.
     */
    private String phone;
    /**
     * price is an int, so it cannot hold fractional amounts, and it reads as 0 when never set.
     */
    private int price;
    private int product_type;
    private int sex;
    private int time_id;
    /**
     * timestamp is a long, so it can hold values above 2147483647 that an int field would
     * overflow.
     */
    private long timestamp;
    private String user_desc;
    /**
     * weekday and time_id are plain ints with no enforced range, so any int passes through,
     * including 0 when unset.
     */
    private int weekday;

    public int getAge() {
        return age;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getName() {
        return name;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public String getPhone() {
        return phone;
    }

    public int getPrice() {
        return price;
    }

    public int getProduct_type() {
        return product_type;
    }

    public int getSex() {
        return sex;
    }

    public int getTime_id() {
        return time_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUser_desc() {
        return user_desc;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTime_id(int time_id) {
        this.time_id = time_id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser_desc(String user_desc) {
        this.user_desc = user_desc;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }
}
