package com.melmenia.pdlx.ui.fgt.add;

/**
 * MoreAct's ticket page: the products of category 2 (tickets), two per row.
 */
public class AddTicketFgt extends AddHotelFgt {

    @Override
    protected int cateId() {
        return 2;
    }
}
