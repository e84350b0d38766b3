/*
 * Builds the schema for three collector tables: setting rows, name/value rows and description
 * text. The names and column lists are parallel arrays matched by index.
 */
package win.multi.gp.admx.legacy;

import java.sql.Types;

import com.ibm.jac.CollectorV2.CollectorTable;
import com.ibm.jac.CollectorV2.CollectorTable.Column;

public class IESettingsTableProvider {
	public static final int DESCRIPTION_LIMIT = 1024;
	
	/**
	 * Entry i must match row i of TABLE_DEFINITION, because getTables sizes its loop from this
	 * array and indexes the definitions with the same i.
	 */
	public static String TABLENAME[] = { 
		"WIN_IESETTINGS_V1", 
		"WIN_IESETTINGS_VALUES_V1", 
		"WIN_IESETTINGS_DESC_V1"};

	/**
	 * Each Column takes a name, a java.sql.Types code and a size, which is 0 for the integer
	 * columns.
	 */
	public static final Column TABLE_DEFINITION[][] = { 
		// WIN_IESettings
		{
			new Column("ID", Types.INTEGER, 0),
			new Column("SETTING_NAME", Types.VARCHAR, 512),
			new Column("ENABLED", Types.SMALLINT, 0),
			new Column("DESCRIPTION_ID",Types.INTEGER,0)
		},
		// WIN_IESettings_Values
		{ 
			new Column("SETTING_ID", Types.INTEGER, 0),
			new Column("ID", Types.INTEGER, 0),
			new Column("NAME",Types.VARCHAR, 512),
			new Column("VALUE", Types.VARCHAR, 512 ),
			new Column("DESCRIPTION_ID",Types.INTEGER,0)
		},
		//	WIN_IESettings_Desc
		{ 
			new Column("DESCRIPTION_ID", Types.INTEGER, 0),
			new Column("DESCRIPTION", Types.VARCHAR, DESCRIPTION_LIMIT)
		}
	};
	
	public CollectorTable[] getTables() {
		CollectorTable[] tables = new CollectorTable[ TABLENAME.length ];
		for( int i=0; i<TABLENAME.length; ++i ) {
			tables[i] = new CollectorTable(TABLENAME[i]);
			// Columns are added in declared order, so their positions follow this array, and each
			// call builds new table objects.
			for( int j=0; j<TABLE_DEFINITION[i].length; ++j ) {
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return tables;
	}
}
