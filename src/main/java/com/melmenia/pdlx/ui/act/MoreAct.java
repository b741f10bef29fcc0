/*
 * Switches one frame between a hotel-adding fragment and a ticket-adding fragment using two tab
 * labels, with hotel shown first. Both fragments are attached once in initData, and later clicks
 * only show one and hide the other, so each keeps its state while hidden.
 */
package com.melmenia.pdlx.ui.act;

import android.view.View;
import android.widget.TextView;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.common.BaseAct;
import com.melmenia.pdlx.ui.fgt.add.AddHotelFgt;
import com.melmenia.pdlx.ui.fgt.add.AddTicketFgt;

public class MoreAct extends BaseAct {

    private TextView hotel;
    private TextView ticket;
    private AddHotelFgt hotelFgt;
    private AddTicketFgt ticketFgt;
    @Override
    public int initLayoutId() {
        return R.layout.act_more;
    }

    @Override
    public void initView() {
        setBackTitle(R.string.book_more);
        hotel = (TextView) getViewAndClick(R.id.more_hotel);
        ticket = (TextView) getViewAndClick(R.id.more_ticket);
    }

    @Override
    public void initData() {
        hotel.setSelected(true);
        ticket.setSelected(false);
        hotelFgt = new AddHotelFgt();
        ticketFgt = new AddTicketFgt();
        // Both fragments are added in one transaction with the ticket fragment hidden, so
        // onViewClick never needs to add, only toggle.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, hotelFgt)
                .add(R.id.frame_layout, ticketFgt)
                .hide(ticketFgt)
                .show(hotelFgt).commit();
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.more_hotel:
                // Label selection is set together with each show and hide, so the highlighted
                // label always matches the visible fragment.
                hotel.setSelected(true);
                ticket.setSelected(false);
                getSupportFragmentManager().beginTransaction().show(hotelFgt).hide(ticketFgt).commit();
                break;
            case R.id.more_ticket:
                hotel.setSelected(false);
                ticket.setSelected(true);
                getSupportFragmentManager().beginTransaction().show(ticketFgt).hide(hotelFgt).commit();
                break;
        }
    }


}
