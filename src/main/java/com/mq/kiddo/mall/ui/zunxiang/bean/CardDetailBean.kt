/*
 * Holds a card's detail record, with its delivery plans and rule, and flattens it into an Android
 * Parcel so it can pass between components. writeToParcel writes the fields in constructor order,
 * and createFromParcel reads them back in that same order, so the two must change together. Each
 * nullable number or nested object is preceded by an int flag: 0 for null, 1 for present. Strings
 * use Parcel's own null handling.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

import android.os.Parcel
import android.os.Parcelable

data class CardDetailBean(
    val alreadyTakeNum: Int?,
    val cardImg: String?,
    val cardName: String?,
    val cardNo: String?,
    val currentTakeType: Int?,
    val cycleCardId: String?,
    val deliveryPlanList: List<DeliveryPlan>?,
    val deliveryRuleDTO: DeliveryRuleDTO?,
    val expirationTime: Long?,
    val firstTakeNum: Int?,
    val maxFirstTakeTime: Long?,
    val minTakeNum: Int?,
    val status: Int?,
    val takeTotalNum: Int?,
    val userId: String?,
    val shareCardImage: String?,
    val isGive: Int?
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Field order is the wire format. A field added or moved here must sit at the same position in
     * createFromParcel, or every later read goes out of step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // A present value costs two ints, the flag and the number. For example, 5 is written
            // as 1 then 5, while null is written as a single 0.
            alreadyTakeNum?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
            writeString(cardImg)
            writeString(cardName)
            writeString(cardNo)
            currentTakeType?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
            writeString(cycleCardId)
            // A present list writes flag 1, then its size, then each plan in order. An empty list
            // writes 1 and 0, so it reads back as empty, not null.
            deliveryPlanList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { plan -> plan.writeToParcel(this, flags) }
            } ?: writeInt(0)
            deliveryRuleDTO?.let { writeInt(1); it.writeToParcel(this, flags) } ?: writeInt(0)
            // Long fields use the same int flag but a long payload, so the reader must call
            // readLong after the flag.
            expirationTime?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
            firstTakeNum?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
            maxFirstTakeTime?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
            minTakeNum?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
            status?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
            takeTotalNum?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
            writeString(userId)
            writeString(shareCardImage)
            isGive?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<CardDetailBean> {
        override fun createFromParcel(parcel: Parcel): CardDetailBean {
            // Arguments are evaluated left to right, so each readInt flag check is followed at
            // once by the matching value read, in the same order as writeToParcel.
            return CardDetailBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),  // alreadyTakeNum
                parcel.readString(),  // cardImg
                parcel.readString(),  // cardName
                parcel.readString(),  // cardNo
                if (parcel.readInt() == 0) null else parcel.readInt(),  // currentTakeType
                parcel.readString(),  // cycleCardId
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<DeliveryPlan>(size).apply { repeat(size) { add(DeliveryPlan.CREATOR.createFromParcel(parcel)) } }
                },  // deliveryPlanList
                if (parcel.readInt() == 0) null else DeliveryRuleDTO.CREATOR.createFromParcel(parcel),  // deliveryRuleDTO
                if (parcel.readInt() == 0) null else parcel.readLong(),  // expirationTime
                if (parcel.readInt() == 0) null else parcel.readInt(),  // firstTakeNum
                if (parcel.readInt() == 0) null else parcel.readLong(),  // maxFirstTakeTime
                if (parcel.readInt() == 0) null else parcel.readInt(),  // minTakeNum
                if (parcel.readInt() == 0) null else parcel.readInt(),  // status
                if (parcel.readInt() == 0) null else parcel.readInt(),  // takeTotalNum
                parcel.readString(),  // userId
                parcel.readString(),  // shareCardImage
                if (parcel.readInt() == 0) null else parcel.readInt()   // isGive
            )
        }

        override fun newArray(size: Int): Array<CardDetailBean?> = arrayOfNulls(size)
    }
}
