/*
 * Carries one refund entry: id, img, title, count and status, plus three detail objects, LineBean,
 * GoodsBean and HotelBean, each held as given and possibly null. The outer class and all three
 * details implement Parcelable, so the entry travels as one Parcel. writeToParcel writes the
 * details in the order line, goods, hotel, and the Parcel constructor reads them back in that
 * order, with any null detail coming back as null. All values are set at construction and there
 * are no setters.
 */
package com.melmenia.pdlx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One refund entry; exactly one of lineBean, goodsBean and hotelBean is set, by the kind of order.
 */
public class RefundBean implements Parcelable {
    private int id;
    private String img;
    private String title;
    private String count;
    private String status;
    private LineBean lineBean;
    private GoodsBean goodsBean;
    private HotelBean hotelBean;

    /**
     * Stores the three details exactly as passed. Nothing checks how many are non-null, and any
     * mix survives the Parcel round trip unchanged.
     */
    public RefundBean(int id, String img, String title, String count, String status, LineBean lineBean, GoodsBean goodsBean, HotelBean hotelBean) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.count = count;
        this.status = status;
        this.lineBean = lineBean;
        this.goodsBean = goodsBean;
        this.hotelBean = hotelBean;
    }

    /**
     * Reads an int, four strings, then the three details in line, goods, hotel order, matching
     * writeToParcel; each readParcelable needs its class loader to find the nested class by the
     * name stored in the Parcel.
     */
    protected RefundBean(Parcel in) {
        id = in.readInt();
        img = in.readString();
        title = in.readString();
        count = in.readString();
        status = in.readString();
        lineBean = in.readParcelable(LineBean.class.getClassLoader());
        goodsBean = in.readParcelable(GoodsBean.class.getClassLoader());
        hotelBean = in.readParcelable(HotelBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each detail's class name before its fields. If these three calls
        // were reordered without the reads, a non-null GoodsBean would be rebuilt and then fail
        // the cast into the lineBean field instead of being quietly misread.
        dest.writeInt(id);
        dest.writeString(img);
        dest.writeString(title);
        dest.writeString(count);
        dest.writeString(status);
        dest.writeParcelable(lineBean, flags);
        dest.writeParcelable(goodsBean, flags);
        dest.writeParcelable(hotelBean, flags);
    }

    @Override
    public int describeContents() {
        // 0: nothing here is a file descriptor.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR, so it must stay public static final;
     * createFromParcel forwards to the Parcel constructor.
     */
    public static final Creator<RefundBean> CREATOR = new Creator<RefundBean>() {
        @Override
        public RefundBean createFromParcel(Parcel in) {
            return new RefundBean(in);
        }

        @Override
        public RefundBean[] newArray(int size) {
            return new RefundBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public LineBean getLineBean() {
        return lineBean;
    }

    public GoodsBean getGoodsBean() {
        return goodsBean;
    }

    public HotelBean getHotelBean() {
        return hotelBean;
    }

    /**
     * Line refund detail with nine strings for dates, prices, the order number and the create and
     * apply dates, plus a list of RegistrationBean entries. It is a separate type from the
     * LineBean nested in OrderLineBean.
     */
    public static class LineBean implements Parcelable {
        private String startDate;
        private String endDate;
        private String parentPrice;
        private String childPrice;
        private String totalPrice;
        private String realPrice;
        private String orderNo;
        private String createDate;
        private String applyDate;
        /**
         * Typed as ArrayList because that is what createTypedArrayList returns, so the Parcel
         * constructor can assign its result without conversion.
         */
        private ArrayList<RegistrationBean> bean;

        /**
         * Keeps the list reference it is passed, so later changes the caller makes to that list
         * show through getBean and in later writes.
         */
        public LineBean(String startDate, String endDate, String parentPrice, String childPrice, String totalPrice, String realPrice, String orderNo, String createDate, String applyDate, ArrayList<RegistrationBean> bean) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.parentPrice = parentPrice;
            this.childPrice = childPrice;
            this.totalPrice = totalPrice;
            this.realPrice = realPrice;
            this.orderNo = orderNo;
            this.createDate = createDate;
            this.applyDate = applyDate;
            this.bean = bean;
        }

        /**
         * Nine strings, then the list. RegistrationBean must supply the CREATOR used here, and a
         * list written as null reads back as null.
         */
        protected LineBean(Parcel in) {
            startDate = in.readString();
            endDate = in.readString();
            parentPrice = in.readString();
            childPrice = in.readString();
            totalPrice = in.readString();
            realPrice = in.readString();
            orderNo = in.readString();
            createDate = in.readString();
            applyDate = in.readString();
            bean = in.createTypedArrayList(RegistrationBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is the whole format. With parentPrice "100" and childPrice "50", swapping just
            // these two writes would give back parentPrice "50" and childPrice "100" with no
            // error, because both are strings.
            dest.writeString(startDate);
            dest.writeString(endDate);
            dest.writeString(parentPrice);
            dest.writeString(childPrice);
            dest.writeString(totalPrice);
            dest.writeString(realPrice);
            dest.writeString(orderNo);
            dest.writeString(createDate);
            dest.writeString(applyDate);
            dest.writeTypedList(bean);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LineBean> CREATOR = new Creator<LineBean>() {
            @Override
            public LineBean createFromParcel(Parcel in) {
                return new LineBean(in);
            }

            @Override
            public LineBean[] newArray(int size) {
                return new LineBean[size];
            }
        };

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getParentPrice() {
            return parentPrice;
        }

        public String getChildPrice() {
            return childPrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getApplyDate() {
            return applyDate;
        }

        /**
         * Returns the held list itself, not a copy.
         */
        public ArrayList<RegistrationBean> getBean() {
            return bean;
        }
    }

    /**
     * name is the consignee.
     */
    public static class GoodsBean implements Parcelable {
        /**
         * type is the only int. The other fourteen fields are strings, including price, count and
         * both totals, and none of them is parsed here.
         */
        private int type;
        private String name;
        private String address;
        private String phone;
        private String title;
        private String price;
        private String count;
        private String totalPrice;
        private String realPrice;
        private String orderNo;
        private String createDate;
        private String applyDate;
        private String company;
        private String no;
        private String remark;

        public GoodsBean(int type, String name, String address, String phone, String title, String price, String count, String totalPrice, String realPrice, String orderNo, String createDate, String applyDate, String company, String no, String remark) {
            this.type = type;
            this.name = name;
            this.address = address;
            this.phone = phone;
            this.title = title;
            this.price = price;
            this.count = count;
            this.totalPrice = totalPrice;
            this.realPrice = realPrice;
            this.orderNo = orderNo;
            this.createDate = createDate;
            this.applyDate = applyDate;
            this.company = company;
            this.no = no;
            this.remark = remark;
        }

        /**
         * Reads the int type first, then the fourteen strings in the constructor's parameter
         * order, which is also the order writeToParcel uses.
         */
        protected GoodsBean(Parcel in) {
            type = in.readInt();
            name = in.readString();
            address = in.readString();
            phone = in.readString();
            title = in.readString();
            price = in.readString();
            count = in.readString();
            totalPrice = in.readString();
            realPrice = in.readString();
            orderNo = in.readString();
            createDate = in.readString();
            applyDate = in.readString();
            company = in.readString();
            no = in.readString();
            remark = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fifteen writes whose sequence is the format. A field added to only one of this
            // method and the Parcel constructor shifts every read after it, and one added to
            // neither is lost on the receiving side.
            dest.writeInt(type);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(phone);
            dest.writeString(title);
            dest.writeString(price);
            dest.writeString(count);
            dest.writeString(totalPrice);
            dest.writeString(realPrice);
            dest.writeString(orderNo);
            dest.writeString(createDate);
            dest.writeString(applyDate);
            dest.writeString(company);
            dest.writeString(no);
            dest.writeString(remark);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
            @Override
            public GoodsBean createFromParcel(Parcel in) {
                return new GoodsBean(in);
            }

            @Override
            public GoodsBean[] newArray(int size) {
                return new GoodsBean[size];
            }
        };

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getCount() {
            return count;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getApplyDate() {
            return applyDate;
        }

        public String getCompany() {
            return company;
        }

        public String getNo() {
            return no;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * Hotel refund detail: an int type and fourteen strings for the stay dates, room type, unit,
     * address, count, contact, phone, check-in date, prices, order number and create and apply
     * dates.
     */
    public static class HotelBean implements Parcelable {
        private int type;
        private String startDate;
        private String endDate;
        private String roomType;
        private String unit;
        private String address;
        private String count;
        private String contact;
        private String phone;
        private String checkInDate;
        private String totalPrice;
        private String realPrice;
        private String orderNo;
        private String createDate;
        private String applyDate;

        public HotelBean(int type, String startDate, String endDate, String roomType, String unit, String address, String count, String contact, String phone, String checkInDate, String totalPrice, String realPrice, String orderNo, String createDate, String applyDate) {
            this.type = type;
            this.startDate = startDate;
            this.endDate = endDate;
            this.roomType = roomType;
            this.unit = unit;
            this.address = address;
            this.count = count;
            this.contact = contact;
            this.phone = phone;
            this.checkInDate = checkInDate;
            this.totalPrice = totalPrice;
            this.realPrice = realPrice;
            this.orderNo = orderNo;
            this.createDate = createDate;
            this.applyDate = applyDate;
        }

        /**
         * Reads type, then the fourteen strings in the order writeToParcel writes them. Since all
         * fourteen share one type, a misordering appears only as wrong values, never as an
         * exception.
         */
        protected HotelBean(Parcel in) {
            type = in.readInt();
            startDate = in.readString();
            endDate = in.readString();
            roomType = in.readString();
            unit = in.readString();
            address = in.readString();
            count = in.readString();
            contact = in.readString();
            phone = in.readString();
            checkInDate = in.readString();
            totalPrice = in.readString();
            realPrice = in.readString();
            orderNo = in.readString();
            createDate = in.readString();
            applyDate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // startDate, endDate and checkInDate are separate strings that nothing here relates to
            // each other. Writing them in a different order from the reads would swap the dates
            // without any error.
            dest.writeInt(type);
            dest.writeString(startDate);
            dest.writeString(endDate);
            dest.writeString(roomType);
            dest.writeString(unit);
            dest.writeString(address);
            dest.writeString(count);
            dest.writeString(contact);
            dest.writeString(phone);
            dest.writeString(checkInDate);
            dest.writeString(totalPrice);
            dest.writeString(realPrice);
            dest.writeString(orderNo);
            dest.writeString(createDate);
            dest.writeString(applyDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HotelBean> CREATOR = new Creator<HotelBean>() {
            @Override
            public HotelBean createFromParcel(Parcel in) {
                return new HotelBean(in);
            }

            @Override
            public HotelBean[] newArray(int size) {
                return new HotelBean[size];
            }
        };

        /**
         * Raw int passed to the constructor; no values are checked here.
         */
        public int getType() {
            return type;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getRoomType() {
            return roomType;
        }

        public String getUnit() {
            return unit;
        }

        public String getAddress() {
            return address;
        }

        public String getCount() {
            return count;
        }

        public String getContact() {
            return contact;
        }

        public String getPhone() {
            return phone;
        }

        public String getCheckInDate() {
            return checkInDate;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getApplyDate() {
            return applyDate;
        }
    }
}
