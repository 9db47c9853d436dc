/*
 * Saves an array of shorts as a single record in the RMS record store "Data" and reads it back.
 * The store is held in one static field: openStore sets it, closeStore closes whatever it points
 * to, and storeExists reuses it for its check. Saving deletes and recreates the store, so only one
 * record is ever written, and loading always reads record ID 1.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore
{
    private static RecordStore store;
    
    //verifica si el Record Store ya existe
    public static boolean storeExists()
    {
        boolean result = false;
        
        try
        {
            // With createIfNecessary false, a missing store throws a RecordStoreException, so
            // reaching the next line proves the store exists; it is closed at once because only
            // existence is being tested.
            store = RecordStore.openRecordStore("Data", false);
            store.closeRecordStore();
            result = true;
        }
        catch(RecordStoreException rse)
        {
            System.out.println("El RS no fue creado");
            result = false;
        }
        catch(NullPointerException ex)
        {
            result = false;
        }
        
        return result;
    }
    
    //inicializa el Record Store con el nombre 'Data'
    private static void openStore()
    {
        try
        {
            store = RecordStore.openRecordStore("Data", true);
        }
        catch(RecordStoreException rse)
        {
            System.out.println("Error al abrir el Record Store");
        }
    }
    
    //escribe enteros cortos dentro del Record Store (se borran los anteriores en caso de existir)
    public static void saveShorts(short[] saveData)
    {
        // Deleting first leaves the recreated store empty, so the record added below becomes
        // record ID 1, the ID that loadShorts reads.
        deleteStore();
    	openStore();
        
        try
    	{
            //stream de datos
	    	ByteArrayOutputStream streamBytes = new ByteArrayOutputStream();
	    	DataOutputStream streamWriter = new DataOutputStream(streamBytes);

            for(int i = 0; i < saveData.length; i++)
            {
                // writeShort emits two bytes, high byte first, so 10 shorts make a 20-byte record.
                streamWriter.writeShort(saveData[i]);
            }
            
            streamWriter.flush();
            byte[] recordBytes = streamBytes.toByteArray();
            
            //guarda el record
            store.addRecord(recordBytes, 0, recordBytes.length);
            
            //cierra el flujo de bytes
            streamBytes.close();
            streamWriter.close();
        }
        catch(Exception ex)
        {
            System.out.println("Error al insertar registro");
        }
    }
    
    //lee los datos de un Record Store
    public static short[] loadShorts()
    {
        openStore();
        
        DataInputStream streamReader = null;
        byte[] recordBytes = null;
        short[] saveData = null;
        
        try
        {
            //recupera el registro
            recordBytes = new byte[store.getRecordSize(1)];
            // Each short takes two bytes, so a 20-byte record yields 10 entries.
            saveData = new short[recordBytes.length / 2];
            
            //stream de lectura
            ByteArrayInputStream streamBytes = new ByteArrayInputStream(recordBytes);
            // The reader wraps recordBytes before getRecord fills it, and ByteArrayInputStream
            // reads that same array, so it sees the loaded bytes.
            streamReader = new DataInputStream(streamBytes);
            store.getRecord(1, recordBytes, 0);
            
            for(int i = 0; i < saveData.length; i++)
            {
                saveData[i] = streamReader.readShort();
            }

            //cierra el stream de lectura
            streamBytes.close();
            streamReader.close();
        }
        catch(Exception ex)
		{
			System.out.println("Error al leer los registros");
		}

        // After a failure, saveData is null if the size lookup failed; otherwise, any entries not
        // yet read stay zero. The store is closed in both cases.
        closeStore();
        
        return saveData;
    }
    
    //cierra el Record Store
    public static void closeStore()
    {
        try
        {
            // Closes the store that the shared field last referenced.
            store.closeRecordStore();
        }
        catch(RecordStoreException rse)
        {
            System.out.println("Error al cerrar el Record Store");
        }
    }
    
    //borra el Record Store 'Data'
    private static void deleteStore()
    {
        try
        {
            RecordStore.deleteRecordStore("Data");
        }
        catch(RecordStoreException rse)
        {
            System.out.println("Error al eliminar el Record Store");
        }
    }
}
