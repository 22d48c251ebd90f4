package com.branetia.Utils;

public class Api {

    /**
     * Single endpoint for every call; LoadApi picks the operation through an "action" form field.
     */
    public static String base_url = "https://www.app.example/apis?token=YOUR_API_TOKEN";

    /**
     * Root of the carrier's subscription and SMS API; each caller appends its own path and query.
     */
    public static String carrier_url = "https://service.example/";
    
}
