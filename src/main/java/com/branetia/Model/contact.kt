/*
 * Holds one looked-up contact: name, mobile number and picture URL, all nullable.
 */
package com.branetia.Model

class contact {
    var name: String? = null
    var mobile_number: String? = null
    var contact_pic_url: String? = null
}
