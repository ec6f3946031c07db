/*
 * Marker annotation with no members, placed on Goods and SystemsInfo.
 */
package com.norlatec.CloudBase.bean;

public @interface Entity {
}
