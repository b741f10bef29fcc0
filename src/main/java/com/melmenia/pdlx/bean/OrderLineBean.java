/*
 * Describes a list of line orders as nested value objects. The holder keeps a data list; each
 * DataBean carries price strings, an order number, timestamps, a list of applicant entries, a
 * LineBean with start and end strings, and a DateBean that wraps a TerminallyBean of price
 * strings. DataBean and each of its nested classes implement Parcelable, so a whole order and its
 * children can be flattened into one Parcel and rebuilt field for field. Each Parcel constructor
 * must read values in exactly the order and types its writeToParcel writes them, because a Parcel
 * carries no field names. No class here has setters.
 */
package com.melmenia.pdlx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Gson shape of /api/user/line-orders. DataBean travels to the detail screen as a Parcelable;
 * per_order is the prepay JSON as text.
 */
public class OrderLineBean {
    /**
     * No constructor or setter in this class assigns this list, so it stays null unless the field
     * is filled from outside; getData returns this same list object, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private int id;
        private String title;
        private String img;
        private int copies;
        private int pay_type;
        private String price;
        private String real_price;
        private String total_price;
        private String order_no;
        private String created_at;
        private String updated_at;
        private String per_order;
        private List<ApplyUserInfoBean> apply_user_info;
        private LineBean line;
        private DateBean date;

        /**
         * Leaves every field at its default, 0 for ints and null for the rest; nothing in this
         * class sets them except the Parcel constructor.
         */
        public DataBean() {
        }

        /**
         * Rebuilds an order from a Parcel made by writeToParcel below. The sequence is an int, two
         * strings, two ints, seven strings, the applicant list, the LineBean and then the
         * DateBean, and it must match that method step for step, or every later read picks up the
         * wrong bytes.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            img = in.readString();
            copies = in.readInt();
            pay_type = in.readInt();
            price = in.readString();
            real_price = in.readString();
            total_price = in.readString();
            order_no = in.readString();
            created_at = in.readString();
            updated_at = in.readString();
            per_order = in.readString();
            // createTypedArrayList pairs with writeTypedList: a list written as null comes back as
            // null, not as an empty list, and each element is rebuilt through
            // ApplyUserInfoBean.CREATOR.
            apply_user_info = in.createTypedArrayList(ApplyUserInfoBean.CREATOR);
            // The class loader lets readParcelable resolve the nested class from the name that
            // writeParcelable stored; a null line or date written below reads back as null.
            line = in.readParcelable(LineBean.class.getClassLoader());
            date = in.readParcelable(DateBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the fields in the order the Parcel constructor reads them, so a new field
            // must go at the same position in both methods. Example: swapping only the copies and
            // pay_type writes raises no error because both are ints, but copies 3 and pay_type 1
            // would come back as copies 1 and pay_type 3.
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(img);
            dest.writeInt(copies);
            dest.writeInt(pay_type);
            dest.writeString(price);
            dest.writeString(real_price);
            dest.writeString(total_price);
            dest.writeString(order_no);
            dest.writeString(created_at);
            dest.writeString(updated_at);
            dest.writeString(per_order);
            dest.writeTypedList(apply_user_info);
            dest.writeParcelable(line, flags);
            dest.writeParcelable(date, flags);
        }

        @Override
        public int describeContents() {
            // 0 because no field is a file descriptor, which is the only special content this
            // bitmask reports.
            return 0;
        }

        /**
         * Android finds this field by the name CREATOR, so it must stay public static final with
         * that name; createFromParcel hands off to the Parcel constructor, and newArray only
         * allocates an array of nulls.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public int getCopies() {
            return copies;
        }

        public int getPay_type() {
            return pay_type;
        }

        public String getPrice() {
            return price;
        }

        public String getReal_price() {
            return real_price;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getPer_order() {
            return per_order;
        }

        /**
         * Returns the bean's own list, so changes a caller makes show up in this order and in any
         * later writeToParcel.
         */
        public List<ApplyUserInfoBean> getApply_user_info() {
            return apply_user_info;
        }

        public LineBean getLine() {
            return line;
        }

        public DateBean getDate() {
            return date;
        }

        /**
         * One applicant of a line order: name, phone, id_card and remark as strings and is_child
         * as an int, carried in the Parcel as four strings followed by that int.
         */
        public static class ApplyUserInfoBean implements Parcelable {
            private String name;
            private String phone;
            private String id_card;
            private String remark;
            private int is_child;

            public ApplyUserInfoBean() {
            }

            /**
             * Reads the four strings and then the int, exactly as writeToParcel writes them.
             */
            protected ApplyUserInfoBean(Parcel in) {
                name = in.readString();
                phone = in.readString();
                id_card = in.readString();
                remark = in.readString();
                is_child = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(phone);
                dest.writeString(id_card);
                dest.writeString(remark);
                dest.writeInt(is_child);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ApplyUserInfoBean> CREATOR = new Creator<ApplyUserInfoBean>() {
                @Override
                public ApplyUserInfoBean createFromParcel(Parcel in) {
                    return new ApplyUserInfoBean(in);
                }

                @Override
                public ApplyUserInfoBean[] newArray(int size) {
                    return new ApplyUserInfoBean[size];
                }
            };

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getId_card() {
                return id_card;
            }

            public String getRemark() {
                return remark;
            }

            public int getIs_child() {
                return is_child;
            }
        }

        /**
         * Start and end of the line as two strings. Because both are strings, writing them in one
         * order and reading them in the other would swap start_at and end_at without any error.
         */
        public static class LineBean implements Parcelable {
            private String start_at;
            private String end_at;

            public LineBean() {
            }

            protected LineBean(Parcel in) {
                start_at = in.readString();
                end_at = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(start_at);
                dest.writeString(end_at);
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

            public String getStart_at() {
                return start_at;
            }

            public String getEnd_at() {
                return end_at;
            }
        }

        /**
         * Wraps a single TerminallyBean; its whole Parcel form is that one nested Parcelable,
         * which may be null and then reads back as null.
         */
        public static class DateBean implements Parcelable {
            private TerminallyBean terminally;

            public DateBean() {
            }

            protected DateBean(Parcel in) {
                terminally = in.readParcelable(TerminallyBean.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(terminally, flags);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<DateBean> CREATOR = new Creator<DateBean>() {
                @Override
                public DateBean createFromParcel(Parcel in) {
                    return new DateBean(in);
                }

                @Override
                public DateBean[] newArray(int size) {
                    return new DateBean[size];
                }
            };

            public TerminallyBean getTerminally() {
                return terminally;
            }

            /**
             * Price variants kept as strings next to the int is_discount. No arithmetic happens
             * here, so callers parse the price strings themselves. The Parcel form is the int
             * followed by three strings.
             */
            public static class TerminallyBean implements Parcelable {
                private int is_discount;
                private String price;
                private String discount_price;
                private String child_price;

                public TerminallyBean() {
                }

                protected TerminallyBean(Parcel in) {
                    is_discount = in.readInt();
                    price = in.readString();
                    discount_price = in.readString();
                    child_price = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(is_discount);
                    dest.writeString(price);
                    dest.writeString(discount_price);
                    dest.writeString(child_price);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<TerminallyBean> CREATOR = new Creator<TerminallyBean>() {
                    @Override
                    public TerminallyBean createFromParcel(Parcel in) {
                        return new TerminallyBean(in);
                    }

                    @Override
                    public TerminallyBean[] newArray(int size) {
                        return new TerminallyBean[size];
                    }
                };

                public int getIs_discount() {
                    return is_discount;
                }

                public String getPrice() {
                    return price;
                }

                public String getDiscount_price() {
                    return discount_price;
                }

                public String getChild_price() {
                    return child_price;
                }
            }
        }
    }
}
