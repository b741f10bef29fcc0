/*
 * Describes a list of product orders as nested value objects. The holder keeps a data list; each
 * DataBean carries price strings, an order number, timestamps, an int type, start and end strings,
 * standard and unit names, express fields, a comment count, one ProductBean and a list of
 * applicant entries. DataBean and its two nested classes implement Parcelable, so an order can
 * travel as one Parcel and be rebuilt field for field, with each Parcel constructor reading in the
 * same order and types as its writeToParcel. The nested ApplyUserInfoBean holds name, phone and
 * address and is a different type from the one in OrderLineBean, even though the simple names
 * match.
 */
package com.melmenia.pdlx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Gson shape of /api/user/product-orders. DataBean travels to the detail screen as a Parcelable;
 * type 2 is a hotel order; per_order is the prepay JSON as text.
 */
public class OrderProductBean {
    /**
     * Never assigned by code in this class, so it stays null until the field is filled from
     * outside; getData hands out this same list, not a copy.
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
        private int type;
        private String start_at;
        private String end_at;
        private String standard_name;
        private String unit_name;
        private String remark;
        private int comments_count;
        private String express_name;
        private String express_order;
        private int express_status;
        private ProductBean product;
        private List<ApplyUserInfoBean> apply_user_info;

        public DataBean() {
        }

        /**
         * Reads 24 fields in writeToParcel's exact order: an int, two strings, two ints, seven
         * strings, the int type, five strings, the int comments_count, two strings, the int
         * express_status, then the ProductBean and the applicant list. Here the nested object
         * comes before the list, the reverse of OrderLineBean, so code copied between the two must
         * keep each class's own order.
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
            type = in.readInt();
            start_at = in.readString();
            end_at = in.readString();
            standard_name = in.readString();
            unit_name = in.readString();
            remark = in.readString();
            comments_count = in.readInt();
            express_name = in.readString();
            express_order = in.readString();
            express_status = in.readInt();
            // readParcelable returns null when writeToParcel wrote a null product, so getProduct
            // can still return null after a round trip.
            product = in.readParcelable(ProductBean.class.getClassLoader());
            // A null applicant list comes back null and an empty one comes back empty; each
            // element is rebuilt through this class's own ApplyUserInfoBean.CREATOR.
            apply_user_info = in.createTypedArrayList(ApplyUserInfoBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keeps the order the Parcel constructor reads. Mixing up neighbouring strings such as
            // express_name and express_order raises no error; the values simply trade places on
            // the receiving side.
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
            dest.writeInt(type);
            dest.writeString(start_at);
            dest.writeString(end_at);
            dest.writeString(standard_name);
            dest.writeString(unit_name);
            dest.writeString(remark);
            dest.writeInt(comments_count);
            dest.writeString(express_name);
            dest.writeString(express_order);
            dest.writeInt(express_status);
            dest.writeParcelable(product, flags);
            dest.writeTypedList(apply_user_info);
        }

        @Override
        public int describeContents() {
            // 0: no field carries a file descriptor.
            return 0;
        }

        /**
         * Android looks this field up by the name CREATOR, so it must stay public static final;
         * both methods only forward to the Parcel constructor or allocate an array.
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
         * Raw int taken from the order data; this class checks no range and gives the values no
         * meaning.
         */
        public int getType() {
            return type;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getEnd_at() {
            return end_at;
        }

        public String getStandard_name() {
            return standard_name;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public String getRemark() {
            return remark;
        }

        public int getComments_count() {
            return comments_count;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_order() {
            return express_order;
        }

        public int getExpress_status() {
            return express_status;
        }

        public ProductBean getProduct() {
            return product;
        }

        /**
         * Returns the held list itself, so edits made by the caller change this bean.
         */
        public List<ApplyUserInfoBean> getApply_user_info() {
            return apply_user_info;
        }

        /**
         * Product link of the order: an int id plus address and img strings, written and read as
         * the int followed by the two strings.
         */
        public static class ProductBean implements Parcelable {
            private int id;
            private String address;
            private String img;

            public ProductBean() {
            }

            protected ProductBean(Parcel in) {
                id = in.readInt();
                address = in.readString();
                img = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(address);
                dest.writeString(img);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
                @Override
                public ProductBean createFromParcel(Parcel in) {
                    return new ProductBean(in);
                }

                @Override
                public ProductBean[] newArray(int size) {
                    return new ProductBean[size];
                }
            };

            public int getId() {
                return id;
            }

            public String getAddress() {
                return address;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * Applicant data as three strings, name, phone and address, written and read in that
         * order; it is a separate type from OrderLineBean's applicant class and cannot be swapped
         * with it.
         */
        public static class ApplyUserInfoBean implements Parcelable {
            private String name;
            private String phone;
            private String address;

            public ApplyUserInfoBean() {
            }

            protected ApplyUserInfoBean(Parcel in) {
                name = in.readString();
                phone = in.readString();
                address = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(phone);
                dest.writeString(address);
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

            public String getAddress() {
                return address;
            }
        }
    }
}
