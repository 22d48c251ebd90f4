/*
 * Binds a list of contact items to RecyclerView rows built from the row_result layout.
 * onCreateViewHolder inflates each row and saves the parent's context in the context field. The
 * click handlers and Picasso calls in onBindViewHolder use that field, so binding relies on a
 * holder having been created first. Each row shows the name and number, and its call button opens
 * the dialer. The other button looks the number up in the device contacts and views the match, or
 * opens a prefilled new-contact form. The picture loads from the item's URL, with a default
 * drawable as fallback.
 */
package com.branetia.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.branetia.Model.contact
import com.branetia.R
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Every bind and click reads arraylist by position, so after the list changes the matching notify
 * call is needed for rows to show the new data.
 */
class History_Adapter(var arraylist: ArrayList<contact>) : RecyclerView.Adapter<History_Adapter.MyViewHolder>() {
    /**
     * Null until the first onCreateViewHolder call assigns it from the parent view.
     */
    var context: Context? = null
    /**
     * Caches the row's child views once per inflated row, so rebinding a recycled row does not
     * repeat the findViewById lookups.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_contact: CircleImageView
        var tv_contact_number: TextView
        var tv_contact_name: TextView
        var btn_call: Button
        var btn_block: Button

        init {
            iv_contact=view.findViewById(R.id.iv_contact)
            tv_contact_name=view.findViewById(R.id.tv_contact_name)
            tv_contact_number=view.findViewById(R.id.tv_contact_number)
            btn_call=view.findViewById(R.id.btn_call)
            btn_block=view.findViewById(R.id.btn_block)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_result, parent, false)
        context=parent.context
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tv_contact_name.setText(arraylist.get(position).name)
        holder.tv_contact_number.setText(arraylist.get(position).mobile_number)
        holder.btn_call.setOnClickListener {
            // ACTION_DIAL only fills the number into the dialer and places no call, so no call
            // permission is involved.
            context!!.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arraylist.get(position).mobile_number)))
        }
        // Opens the saved contact for this number, or offers to add it as a new contact
        holder.btn_block.setOnClickListener {
            // PhoneLookup matches the number against stored phone numbers, and encoding keeps
            // characters such as '+' or spaces from breaking the path segment.
            var uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(arraylist.get(position).mobile_number));
            var com = arrayOf(ContactsContract.Contacts._ID);
            var cursor = context!!.contentResolver.query(uri, com, null, null, null)
            // Only the first match is used, and getLong(0) reads _ID because the projection holds
            // just that column.
            if (cursor != null && cursor.moveToNext()) {
                var id = cursor.getLong(0)
              var  contactUri = ContactsContract.Contacts.CONTENT_URI
              var  intent= Intent(Intent.ACTION_VIEW)
                // Appending the id to Contacts.CONTENT_URI gives that contact's URI, which
                // ACTION_VIEW opens.
                intent.setData(Uri.withAppendedPath(contactUri, id.toString()))
                context!!.startActivity(intent);
                cursor.close()
            }
            else
            {
                // Reached when the query returns null or no rows, and it closes the cursor only if
                // one exists.
                cursor?.close()
                var mobileno = arraylist.get(position).mobile_number
                // Replace the leading 0 with the +218 international prefix
                if(mobileno!!.startsWith("0"))
                {
                    mobileno = mobileno.substring(1)
                }
                // Example: "0912345678" loses its 0 to become "912345678", then becomes
                // "+218912345678". A number without a leading 0 gets the prefix unchanged.
                mobileno = "+218$mobileno"
                // startActivityForResult exists only on Activity, so the stored context must be an
                // Activity here, and request code 1 tags the result.
                var context = context as Activity
                val intent = Intent(ContactsContract.Intents.Insert.ACTION)
                // Insert.ACTION with the RawContacts content type opens a new-contact form,
                // prefilled through the NAME and PHONE extras.
                intent.type = ContactsContract.RawContacts.CONTENT_TYPE
                      intent.putExtra(ContactsContract.Intents.Insert.NAME, arraylist.get(position).name).putExtra(ContactsContract.Intents.Insert.PHONE, mobileno)
               context. startActivityForResult(intent, 1)
            }
        }
        // When the URL is null or empty, a recycled row's load is cancelled and it shows the
        // placeholder.
        if(!TextUtils.isEmpty(arraylist.get(position).contact_pic_url)) {
            // The user drawable shows while the image loads, and noFade makes the loaded image
            // appear without a fade-in.
            Picasso.with(context).load(arraylist.get(position).contact_pic_url)
                .placeholder(R.drawable.user).noFade()
                .into(holder.iv_contact);
        } else {
            Picasso.with(context).cancelRequest(holder.iv_contact)
            holder.iv_contact.setImageResource(R.drawable.user)
        }
    }

    override fun getItemCount(): Int {
        // One row per list element, so an empty list shows no rows.
        return arraylist.size
    }
}
