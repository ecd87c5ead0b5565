/*
 * Shows department contact entries in a RecyclerView, one row per Contacts object in the list
 * given to the constructor. Rows are inflated from row_contact_details, and each holder looks up
 * its four text views once. Each bind copies the name, contact number, email and address into
 * those views. The list is held by reference, so the row count and contents follow whatever it
 * holds when the RecyclerView asks.
 */
package com.prirovik.eTechSchoolBusPlus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.eTechSchoolBusPlus.R;
import com.prirovik.eTechSchoolBusPlus.pojo.Contacts;

import java.util.ArrayList;

/**
 * Creating to  : Use create contact details view holder and assign contact details values
 */
public class ContactDetailsRecyAdapter extends RecyclerView.Adapter<ContactDetailsRecyAdapter.ContactsHolder> {

    private Context context; // refers to parent activity
    /**
     * Row source: its size is the item count and an adapter position indexes straight into it.
     */
    private ArrayList<Contacts> contactsArrayList;

    public ContactDetailsRecyAdapter(ArrayList<Contacts> contactsArrayList, Context context) {
        this.contactsArrayList = contactsArrayList;
        this.context = context;
    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while the RecyclerView stays in charge of attaching it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_contact_details, parent, false);
        return new ContactsHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsHolder holder, int position) {
        Contacts contacts = contactsArrayList.get(position);

        // Each field falls back to "-" when it is null or empty, so a recycled row never keeps
        // text from the item it showed before.
        if (contacts.getDepAddress() != null && !contacts.getDepAddress().equals(""))
            holder.txtAddress.setText(contacts.getDepAddress());
        else
            holder.txtAddress.setText("-");

        if (contacts.getDepContactNo() != null && !contacts.getDepContactNo().equals(""))
            holder.txtContact.setText(contacts.getDepContactNo());
        else
            holder.txtContact.setText("-");

        if (contacts.getDepEmail() != null && !contacts.getDepEmail().equals(""))
            holder.txtEmail.setText(contacts.getDepEmail());
        else
            holder.txtEmail.setText("-");

        if (contacts.getDepName() != null && !contacts.getDepName().equals(""))
            holder.txtName.setText(contacts.getDepName());
        else
            holder.txtName.setText("-");
    }

    @Override
    public int getItemCount() {
        return contactsArrayList.size();
    }

    public class ContactsHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtContact, txtEmail, txtAddress;

        public ContactsHolder(View itemView) {
            super(itemView);

            // The views are found once per holder, so binding only sets text and never searches
            // the view tree.
            txtName = itemView.findViewById(R.id.txtName);
            txtContact = itemView.findViewById(R.id.txtContact);
            txtEmail = itemView.findViewById(R.id.txtEmail);
            txtAddress = itemView.findViewById(R.id.txtAddress);

        }
    }
}
