/*
 * Serializable base for stored data objects, with columnId mapped as the database id column.
 */
package com.velmefen.baby.common.data;

import com.oblatia.sdk.common.database.annotation.Id;

import java.io.Serializable;

public class BabyBaseDO implements Serializable {

	@Id(column="columnId")
	public int columnId;

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

}
