/*
 * Checks a contact form on the device: the e-mail must match Android's Patterns.EMAIL_ADDRESS and
 * the message must not be empty. The submit handler only shows a toast and, on success, clears
 * both fields.
 */
package com.branetia.Fragment

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.branetia.R

class Fragment_contact_us : Fragment() {
    lateinit var et_email_address: EditText
    lateinit var et_message: EditText
    lateinit var btn_submit: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.contact_us, container, false)

        et_email_address=view.findViewById(R.id.et_email_address)
        et_message=view.findViewById(R.id.et_message)
        btn_submit=view.findViewById(R.id.btn_submit)

        btn_submit.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(et_email_address.text.toString()!="" && Patterns.EMAIL_ADDRESS.matcher(et_email_address.text.toString()).matches())
                {
                    // Only a zero-length message is refused; a message made only of spaces counts
                    // as filled.
                    if(et_message.text.toString().length==0)
                    {
                        Toast.makeText(activity,"Please enter your query",Toast.LENGTH_LONG).show()
                    }
                    else
                    {
                        // Both fields are emptied after the thank-you toast, so a second tap with
                        // no new input lands in the e-mail error branch.
                        Toast.makeText(activity,"Thankyou for contacting us",Toast.LENGTH_LONG).show()
                        et_email_address.setText("")
                        et_message.setText("")
                    }

                }
                else
                {
                    Toast.makeText(activity,"Please enter your E-mail address ",Toast.LENGTH_LONG).show()
                }
            }
        })

        return view
    }

}
