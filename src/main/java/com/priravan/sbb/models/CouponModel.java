/*
 * Declares no members, so coupons parsed into ConfirmOrderModel.couponList carry no field data.
 */
package com.priravan.sbb.models;

public class CouponModel {
}
