/*
 * Binds a list of contact items to RecyclerView rows built from the row_result layout.
 * onCreateViewHolder inflates rows and saves the parent's context, which the click handlers and
 * Picasso calls in onBindViewHolder depend on. Each row shows the name and a display form of the
 * number, and its call button dials the stored number. The other button opens the matching device
 * contact, or shows a toast when there is none. The picture comes from the item's URL, except for
 * one fixed blank-user URL, which is swapped for the local default drawable.
 */
package com.branetia.Adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.branetia.Model.contact
import com.branetia.R
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Binds and clicks read arraylist by position, so list changes need the matching notify call
 * before rows reflect them.
 */
class Result_Adapter(var arraylist: ArrayList<contact>) : RecyclerView.Adapter<Result_Adapter.MyViewHolder>() {
    /**
     * Null until the first onCreateViewHolder call assigns it from the parent view.
     */
    var context: Context? = null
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
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_result, parent, false)
        context=parent.context
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tv_contact_name.setText(arraylist.get(position).name)
        // Changes only the displayed text. A leading "091" is replaced, so "0911234567" shows as
        // "01234567". A null number throws here.
        holder.tv_contact_number.setText(arraylist.get(position).mobile_number!!.replaceFirst(Regex("^091"),"0"))
        holder.btn_call.setOnClickListener {
            // Dials the stored number, not the shortened text shown in the row.
            context!!.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arraylist.get(position).mobile_number)))

        }
        // Opens the saved contact for this number, if there is one
        holder.btn_block.setOnClickListener {
            // The lookup also uses the stored number, which can differ from the displayed text
            // when it starts with "091".
            var uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(arraylist.get(position).mobile_number));
            var com = arrayOf(ContactsContract.Contacts._ID);
            var cursor = context!!.contentResolver.query(uri, com, null, null, null)
            // Only the first match is used, and index 0 is _ID because the projection holds that
            // column alone.
            if (cursor != null && cursor.moveToNext()) {
                var id = cursor.getLong(0)
                var  contactUri = ContactsContract.Contacts.CONTENT_URI
                var  intent= Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.withAppendedPath(contactUri, id.toString()))
                context!!.startActivity(intent);
                cursor.close()
            }
            else
            {
                // With no match or a null cursor there is no contact to open, so a long toast
                // tells the user instead.
                cursor?.close()
                Toast.makeText(context,"This number not present in your Contact List ",Toast.LENGTH_LONG).show()


            }
        }
        // This URL is answered with the bundled drawable and never fetched. Kotlin's equals on a
        // nullable String gives false for null, so a null URL takes the else branch.
        if (arraylist.get(position).contact_pic_url.equals("http://images.example/app/assets/images/user_blank.png")) {

            Picasso.with(context).load(R.drawable.user)
                .placeholder(R.drawable.user).noFade()
                .into(holder.iv_contact);
        }
        else
        {
            // Logs each fetched picture URL under the "profile" tag.
            Log.d("profile",arraylist.get(position).contact_pic_url)


            // The user drawable shows until the download finishes, and noFade skips the fade-in on
            // arrival.
            Picasso.with(context).load(arraylist.get(position).contact_pic_url)
                .placeholder(R.drawable.user).noFade()
                .into(holder.iv_contact);

        }
    }

    override fun getItemCount(): Int {
        // One row per list element, so an empty list shows no rows.
        return arraylist.size
    }
}
