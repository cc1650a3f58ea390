/*
 * Builds the order submission payload: SKU lines plus a delivery address, package ids, coupon,
 * assist-gold, groupon, gold and cycle-card options. It implements Android's Parcelable so it can
 * be passed between components. A Parcel is read in sequence without field names, so writeToParcel
 * and the Parcel constructor must handle fields in exactly the same order. The nested
 * ItemListBean, DeliveryInfo, CycleCardDTO and GivenDTO follow the same rule and are written
 * through writeTypedList or writeParcelable. Some fields have getters and setters, while the rest
 * are public and set directly.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsCommitBody implements Parcelable {
    /**
     * Null unless set or passed to the two-argument constructor. A null list written by
     * writeTypedList comes back as null from createTypedArrayList.
     */
    private List<ItemListBean> itemList;
    public boolean containItems;
    private int source;
    private String packageId;
    private String mnPackageId;
    public boolean isCycleCardItem;
    public DeliveryInfo deliveryInfo;
    /**
     * Identifiers are sent as Strings and start null. writeString and readString keep null apart
     * from an empty string across a Parcel.
     */
    public String couponId, assistGoldId, grouponTemplateId, grouponId, grouponType;
    /**
     * These three default to true for an instance built in code. The Parcel constructor overwrites
     * them with the written bytes, so a false set before parceling survives the round trip.
     */
    public boolean useCoupon = true, useAssistGold = true, useGold = true;
    public String goldAmount;
    public String distGrouponTemplateId;
    public String upPackageId;
    public CycleCardDTO cycleCardDTO;
    public GivenDTO givenDTO;

    /**
     * Leaves every reference field null and source at 0; only the three use flags start as true.
     */
    public GoodsCommitBody() {
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show up in this
     * body.
     */
    public GoodsCommitBody(List<ItemListBean> itemList, boolean containItems) {
        this.itemList = itemList;
        this.containItems = containItems;
    }

    /**
     * Must read in the order writeToParcel writes: the item list, two flag bytes, the address,
     * source, seven Strings, three flag bytes, three more Strings, then the two nested
     * parcelables. A new field has to go in the same position in both methods, or every later
     * value is read from the wrong place.
     */
    public GoodsCommitBody(Parcel in) {
        itemList = in.createTypedArrayList(ItemListBean.CREATOR);
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        containItems = in.readByte() != 0;
        isCycleCardItem = in.readByte() != 0;
        // Each nested parcelable is read with its own class's loader so the class name written by
        // writeParcelable can be resolved. A null written there reads back as null.
        deliveryInfo = in.readParcelable(DeliveryInfo.class.getClassLoader());
        source = in.readInt();
        packageId = in.readString();
        mnPackageId = in.readString();
        couponId = in.readString();
        assistGoldId = in.readString();
        grouponTemplateId = in.readString();
        grouponId = in.readString();
        grouponType = in.readString();
        useCoupon = in.readByte() != 0;
        useAssistGold = in.readByte() != 0;
        useGold = in.readByte() != 0;
        goldAmount = in.readString();
        distGrouponTemplateId = in.readString();
        upPackageId = in.readString();
        cycleCardDTO = in.readParcelable(CycleCardDTO.class.getClassLoader());
        givenDTO = in.readParcelable(GivenDTO.class.getClassLoader());
    }

    /**
     * Needed by the Parcelable contract: Android calls createFromParcel to rebuild an instance and
     * newArray to allocate a typed array.
     */
    public static final Creator<GoodsCommitBody> CREATOR = new Creator<GoodsCommitBody>() {
        @Override
        public GoodsCommitBody createFromParcel(Parcel in) {
            return new GoodsCommitBody(in);
        }

        @Override
        public GoodsCommitBody[] newArray(int size) {
            return new GoodsCommitBody[size];
        }
    };

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public boolean isContainItems() {
        return containItems;
    }

    public int getSource() {
        return source;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getMnPackageId() {
        return mnPackageId;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public void setContainItems(boolean containItems) {
        this.containItems = containItems;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setMnPackageId(String mnPackageId) {
        this.mnPackageId = mnPackageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(itemList);
        dest.writeByte((byte) (containItems ? 1 : 0));
        dest.writeByte((byte) (isCycleCardItem ? 1 : 0));
        // flags are passed on so nested objects are written under the same context as the outer
        // body.
        dest.writeParcelable(deliveryInfo, flags);
        dest.writeInt(source);
        dest.writeString(packageId);
        dest.writeString(mnPackageId);
        dest.writeString(couponId);
        dest.writeString(assistGoldId);
        dest.writeString(grouponTemplateId);
        dest.writeString(grouponId);
        dest.writeString(grouponType);
        dest.writeByte((byte) (useCoupon ? 1 : 0));
        dest.writeByte((byte) (useAssistGold ? 1 : 0));
        dest.writeByte((byte) (useGold ? 1 : 0));
        dest.writeString(goldAmount);
        dest.writeString(distGrouponTemplateId);
        dest.writeString(upPackageId);
        dest.writeParcelable(cycleCardDTO, flags);
        dest.writeParcelable(givenDTO, flags);
    }

    //规格
    public static class ItemListBean implements Parcelable {
        /**
         * One SKU line of the order, with its own Parcelable form. score is public and set only
         * directly; the six-argument constructor leaves it null. It is written last, after
         * sellerId, matching the read order in the Parcel constructor.
         */
        public String score;
        private String id;
        private String itemId;
        private String skuId;
        private int amount;
        /**
         * price goes across as a double through writeDouble and readDouble, so the exact binary
         * value is kept; amount is an int count.
         */
        private double price;
        private String sellerId;

        public ItemListBean() {
        }

        public ItemListBean(String id, String itemId, String skuId, int amount, double price, String sellerId) {
            this.id = id;
            this.itemId = itemId;
            this.skuId = skuId;
            this.amount = amount;
            this.price = price;
            this.sellerId = sellerId;
        }

        /**
         * Reads id, itemId, skuId, amount, price, sellerId and score, the same order writeToParcel
         * uses.
         */
        public ItemListBean(Parcel in) {
            id = in.readString();
            itemId = in.readString();
            skuId = in.readString();
            amount = in.readInt();
            price = in.readDouble();
            sellerId = in.readString();
            score = in.readString();
        }

        public static final Creator<ItemListBean> CREATOR = new Creator<ItemListBean>() {
            @Override
            public ItemListBean createFromParcel(Parcel in) {
                return new ItemListBean(in);
            }

            @Override
            public ItemListBean[] newArray(int size) {
                return new ItemListBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getItemId() {
            return itemId;
        }

        public String getSkuId() {
            return skuId;
        }

        public int getAmount() {
            return amount;
        }

        public double getPrice() {
            return price;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(itemId);
            dest.writeString(skuId);
            dest.writeInt(amount);
            dest.writeDouble(price);
            dest.writeString(sellerId);
            dest.writeString(score);
        }
    }

    //地址信息
    public static class DeliveryInfo implements Parcelable {
        /**
         * Four public address Strings, parceled in the order province, city, area, detail, and
         * read back in that order.
         */
        public String provinceName;

        public String cityName;

        public String areaName;

        public String detail;

        public DeliveryInfo() {
        }

        public DeliveryInfo(Parcel in) {
            provinceName = in.readString();
            cityName = in.readString();
            areaName = in.readString();
            detail = in.readString();
        }

        public static final Creator<DeliveryInfo> CREATOR = new Creator<DeliveryInfo>() {
            @Override
            public DeliveryInfo createFromParcel(Parcel in) {
                return new DeliveryInfo(in);
            }

            @Override
            public DeliveryInfo[] newArray(int size) {
                return new DeliveryInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(provinceName);
            parcel.writeString(cityName);
            parcel.writeString(areaName);
            parcel.writeString(detail);
        }
    }

    /**
     * Holds one cycle card id, carried across a Parcel as a single String.
     */
    public static class CycleCardDTO implements Parcelable {
        public String cycleCardId;

        public CycleCardDTO() {
        }

        public CycleCardDTO(Parcel in) {
            cycleCardId = in.readString();
        }

        public static final Creator<CycleCardDTO> CREATOR = new Creator<CycleCardDTO>() {
            @Override
            public CycleCardDTO createFromParcel(Parcel in) {
                return new CycleCardDTO(in);
            }

            @Override
            public CycleCardDTO[] newArray(int size) {
                return new CycleCardDTO[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(cycleCardId);
        }
    }

    public static class GivenDTO implements Parcelable {
        /**
         * Three public Strings, parceled and read back in the order threshold, cycleCardId,
         * cardNo.
         */
        public String threshold;

        public String cycleCardId;

        public String cardNo;

        public GivenDTO() {
        }

        public GivenDTO(Parcel in) {
            threshold = in.readString();
            cycleCardId = in.readString();
            cardNo = in.readString();
        }

        public static final Creator<GivenDTO> CREATOR = new Creator<GivenDTO>() {
            @Override
            public GivenDTO createFromParcel(Parcel in) {
                return new GivenDTO(in);
            }

            @Override
            public GivenDTO[] newArray(int size) {
                return new GivenDTO[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(threshold);
            parcel.writeString(cycleCardId);
            parcel.writeString(cardNo);
        }
    }
}
