/*
 * Plain data holder for one notification record, carrying the notification's own fields plus
 * appointment, booking, doctor, patient, fee and review details alongside it. Every value except
 * jsonArray is a String that the accessors store and return unchanged, with no parsing, validation
 * or defaulting. Fields are null until set, except booking_datatime and appointment_datetime,
 * which start as empty strings. There is no constructor logic and no required order between
 * setters: a caller fills in whichever fields apply and reads them back later.
 */
package com.branetia.Model;

import org.json.JSONArray;

public class Notification_Entity {
    /**
     * Fields have package access, so other classes in com.branetia.Model can read and write them
     * directly, bypassing the accessors.
     */
    String notification_id,status,notification_type,datetime,doctor_id,patient_id,order_id,message,appointment_status;
    /**
     * appointment_date and appointment_time are separate from appointment_date_time, and no setter
     * keeps the three in step, so a caller that updates one must update the others itself.
     */
    String appointment_id,appointment_date,appointment_time,appointment_date_time,cancelled_by,appointment_address;
    String doctor_name,clinic_name,doctor_contact,doctor_profile_pic,degree_name,doctor_address,patient_contact_number;
    String reviews_Count,comment;
    /**
     * These two empty-string defaults make getBooking_datatime() and getAppointment_datetime()
     * return "" rather than null before any setter runs, so a length or isEmpty test works without
     * a null check; booking_status still starts as null.
     */
    String booking_datatime="",booking_status,appointment_datetime="";

    /**
     * Returns the same array object that setJsonArray stored, not a copy, so a change made to it
     * through either reference is seen through the other; null until set.
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    JSONArray jsonArray;
    String patient_name;

    public String getAbout_doctor() {
        return about_doctor;
    }

    public void setAbout_doctor(String about_doctor) {
        this.about_doctor = about_doctor;
    }

    String about_doctor;

    public String getDoctor_main_services() {
        return doctor_main_services;
    }

    public void setDoctor_main_services(String doctor_main_services) {
        this.doctor_main_services = doctor_main_services;
    }

    String doctor_main_services;
    /**
     * The rating is kept as text such as "4.5", so code that compares or averages ratings must
     * parse it and handle null or non-numeric text itself.
     */
    public String getAverage_rating() {
        return average_rating;
    }

    public void setAverage_rating(String average_rating) {
        this.average_rating = average_rating;
    }

    String average_rating;
    /**
     * Also text, for example "12", not an int; parse before doing arithmetic.
     */
    public String getReviews_Count() {
        return reviews_Count;
    }

    public void setReviews_Count(String reviews_Count) {
        this.reviews_Count = reviews_Count;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * The matching setStatus sits near the end of the class; status is a separate field from
     * appointment_status and booking_status, each with its own accessors.
     */
    public String getStatus() {
        return status;
    }



    public String getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(String appointment_id) {
        this.appointment_id = appointment_id;
    }
    String patient_profile_pic,patient_address,patient_latitude;

    public String getAppointment_date() {
        return appointment_date;
    }

    public void setAppointment_date(String appointment_date) {
        this.appointment_date = appointment_date;
    }






    /**
     * Coordinates are text too, so a map or distance step has to convert them, for example "12.97"
     * through Double.parseDouble, and guard against null first.
     */
    String patient_longitude,doctor_latitude,doctor_longitude,commission_amount,commission,visit_type;
    String update_booking_time,doctor_fee;

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getAppointment_date_time() {
        return appointment_date_time;
    }

    public void setAppointment_date_time(String appointment_date_time) {
        this.appointment_date_time = appointment_date_time;
    }

    /**
     * commission_amount and commission are independent fields; setting one neither derives nor
     * changes the other.
     */
    public String getCommission_amount() {
        return commission_amount;
    }

    public void setCommission_amount(String commission_amount) {
        this.commission_amount = commission_amount;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getVisit_type() {
        return visit_type;
    }

    public void setVisit_type(String visit_type) {
        this.visit_type = visit_type;
    }

    public String getCancelled_by() {
        return cancelled_by;
    }

    public void setCancelled_by(String cancelled_by) {
        this.cancelled_by = cancelled_by;
    }

    public String getAppointment_address() {
        return appointment_address;
    }

    public void setAppointment_address(String appointment_address) {
        this.appointment_address = appointment_address;
    }

    /**
     * Returns "" until a value is set, unlike most getters here, which return null.
     */
    public String getBooking_datatime() {
        return booking_datatime;
    }

    public void setBooking_datatime(String booking_datatime) {
        this.booking_datatime = booking_datatime;
    }

    /**
     * The fee is text as well, so totals built from it, such as fee plus commission_amount, need
     * both values parsed first.
     */
    public String getDoctor_fee() {
        return doctor_fee;
    }

    public void setDoctor_fee(String doctor_fee) {
        this.doctor_fee = doctor_fee;
    }

    /**
     * profile_pic is a third picture field, apart from doctor_profile_pic and patient_profile_pic;
     * its setter is declared further down, just before setStatus.
     */
    public String getProfile_pic() {
        return profile_pic;
    }

    String profile_pic;

    public String getBooking_status() {
        return booking_status;
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getPatient_profile_pic() {
        return patient_profile_pic;
    }

    public void setPatient_profile_pic(String patient_profile_pic) {
        this.patient_profile_pic = patient_profile_pic;
    }

    public String getPatient_address() {
        return patient_address;
    }

    public void setPatient_address(String patient_address) {
        this.patient_address = patient_address;
    }

    public String getPatient_latitude() {
        return patient_latitude;
    }

    public void setPatient_latitude(String patient_latitude) {
        this.patient_latitude = patient_latitude;
    }

    public String getPatient_longitude() {
        return patient_longitude;
    }

    public void setPatient_longitude(String patient_longitude) {
        this.patient_longitude = patient_longitude;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }




    public String getClinic_name() {
        return clinic_name;
    }

    public void setClinic_name(String clinic_name) {
        this.clinic_name = clinic_name;
    }

    public String getDoctor_contact() {
        return doctor_contact;
    }

    public void setDoctor_contact(String doctor_contact) {
        this.doctor_contact = doctor_contact;
    }

    public String getDoctor_profile_pic() {
        return doctor_profile_pic;
    }

    public void setDoctor_profile_pic(String doctor_profile_pic) {
        this.doctor_profile_pic = doctor_profile_pic;
    }

    public String getDegree_name() {
        return degree_name;
    }

    public void setDegree_name(String degree_name) {
        this.degree_name = degree_name;
    }

    public String getDoctor_address() {
        return doctor_address;
    }

    public void setDoctor_address(String doctor_address) {
        this.doctor_address = doctor_address;
    }

    public String getDoctor_latitude() {
        return doctor_latitude;
    }

    public void setDoctor_latitude(String doctor_latitude) {
        this.doctor_latitude = doctor_latitude;
    }

    public String getDoctor_longitude() {
        return doctor_longitude;
    }

    public void setDoctor_longitude(String doctor_longitude) {
        this.doctor_longitude = doctor_longitude;
    }

    public String getPatient_contact_number() {
        return patient_contact_number;
    }

    public void setPatient_contact_number(String patient_contact_number) {
        this.patient_contact_number = patient_contact_number;
    }


    /**
     * appointment_datetime starts as "" while appointment_date_time starts as null; they are two
     * distinct fields, so setting one leaves the other at its own value.
     */
    public String getAppointment_datetime() {
        return appointment_datetime;
    }

    public void setAppointment_datetime(String appointment_datetime) {
        this.appointment_datetime = appointment_datetime;
    }





    public String getUpdate_booking_time() {
        return update_booking_time;
    }

    public void setUpdate_booking_time(String update_booking_time) {
        this.update_booking_time = update_booking_time;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAppointment_status() {
        return appointment_status;
    }

    public void setAppointment_status(String appointment_status) {
        this.appointment_status = appointment_status;
    }

    /**
     * Stored as received; nothing here checks the type against a fixed set of values.
     */
    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    /**
     * Kept as a raw string in whatever format the caller supplies; no date parsing happens here.
     */
    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
