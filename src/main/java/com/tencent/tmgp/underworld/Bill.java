/*
 * Starts an in-app purchase and records its outcome. requestMidas splits the product code, copies
 * device details from the Underworld activity into static fields and launches the iap_Tencent
 * activity. Later, one of the SetupReciept methods fills the static result fields, and
 * SavePurchaseFile writes them to result.txt and sets bOnFile. All result state is static, so
 * every Bill instance shares it and it holds only the latest purchase.
 */
package com.tencent.tmgp.underworld;

import android.content.Intent;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Bill
{
	public static short	sOnRecv			= 0;
	public static String errorCode		= "0" ;
	public static String rquestID		= "no";
	public static String Message		= "no";
	public static String txid			= "no";
	public static String txreceipt		= "no";
	public static boolean bOnFile		= false;
	
	public static int iPrice 		    = 0;
	
	/**
	 * These are the halves of the last code that contained a '+', set by SplitPCodeNTime. They
	 * start as null and keep their old values when a code has no '+'.
	 */
	private static String Code1			= null;
	private static String Code2			= null;
	
	public static  String   iPCode;
	private static String	Number	= "no";
	private static String	IMEI	= "no";
	private static String	OSVer	= "no";
	private static String	ModeName= "no";
	private static	String	UKey	= "no";
	
	private int telecom					=   -1;
	
	private Underworld Instance;
	
	public Bill( Underworld InstanceSet , int telecomSet )
	{
		Instance	= InstanceSet;
		telecom		= telecomSet;;
	}

	public void requestMidas(Underworld Instance , String ID , String Code , boolean bTest)
	{
	    // For "ITEM01+1234" the purchase code becomes "ITEM01"; a code with no '+' is used whole.
	    if(SplitPCodeNTime(Code))
	    {
	        iPCode = (String)Code1;
	    }else
	        iPCode = Code;
		
		Number  = Instance.Number;
		IMEI    = Instance.IMEI;
		OSVer   = Instance.OSVer;
		ModeName= Instance.ModeName;
	    
	    // SetPurchaseCode runs before the activity starts because the intent itself carries no
	    // extras.
	    iap_Tencent.SetPurchaseCode(Instance,ID,iPCode,false);
	    Intent intent	= new Intent(Instance, iap_Tencent.class);
	    Instance.startActivity(intent);
	}
	public void requestOlleh(Underworld Instance,String ID,String Code, boolean bTest)
	{
		
	}
	public void requestNaver(Underworld Instance,String ID,String Code, boolean bTest)
	{
		
	}
	public void requestSKT(Underworld Instance,String ID,String Code,boolean bTest)
	{
	    
	}
	public void requestLGT(Underworld Instance,String ID,String Code,boolean bTest)
	{
	    
	}
	public void requestGoogle(Underworld Instance,String ID,String Code,boolean bTest){
	    
	}
	/**
	 * Each Hangul syllable (U+AC00 to U+D7A3) counts as two and any other char as one, so "가a"
	 * gives 3.
	 */
	public int CharLen( char[] src )
	{
		int strlen = 0;
	    int ich;
	    char ch;
	    // Hangul syllables count as two characters
	    for(ich = 0, strlen = 0; ich < src.length; ich++, strlen++ )
	    {
	    	ch = src[ ich ];
	        if( (ch >= (char)'\uac00') && ((char)'\uD7a3' >= ch )){
	            strlen++;
	        }
	    }
	    return strlen;
	}
	public void SavePurchaseFile(){
		
		// Any earlier result file is deleted first, so the file holds only the latest result.
		File file	= new File( Environment.getExternalStorageDirectory().getAbsolutePath() +  "/." + Instance.pack ,"result.txt" );
		if( file.exists())
		file.delete();
  		
		try{
    		file.createNewFile();
    		FileOutputStream		fos	= new FileOutputStream( file );
    		BufferedOutputStream	bos	= new BufferedOutputStream( fos );
    		OutputStreamWriter		osw	= new OutputStreamWriter( bos );
  			
    		char[] temp;
  			
    		// The five lines are written in a fixed order (error code, request id, message, txid,
    		// receipt), and a reader must expect this order.
    		temp	= (Bill.errorCode + "\n").toCharArray();
    		osw.write( temp );
  			
    		temp	= (Bill.rquestID + "\n").toCharArray();
    		osw.write( temp );
  			
    		temp	= (Bill.Message + "\n").toCharArray();
    		osw.write( temp );

    		temp	= (Bill.txid + "\n").toCharArray();
    		osw.write( temp );

    		temp	= (Bill.txreceipt + "\n").toCharArray();
    		osw.write( temp );
  			
    		// Closing the writer flushes the buffered text. bOnFile is set only after all five
    		// lines were written without an IOException.
    		osw.close();
    		bos.close();
    		fos.close();
  			
    		Bill.bOnFile	= true;
  			
  		} catch ( IOException e ) {
            e.printStackTrace();
        }
	}
    /**
     * Splits Code at its first '+': chars before it go to Code1, and every later non-'+' char goes
     * to Code2, so "A+B+C" gives "A" and "BC". Each char is stored as its low byte and decoded
     * with the default charset. Returns whether a '+' was found; without one, Code1 and Code2 stay
     * unchanged.
     */
    public boolean SplitPCodeNTime( String Code )
    {
	    char[] szTemp = Code.toCharArray();
	    int i = 0;
	    int CNT1 = 0;
	    int CNT2 = 0;
	    boolean bCHG       = false;
	    boolean bOnCodes   = false;

	    byte[] byCode1 = new byte[ szTemp.length ];
	    byte[] byCode2  = new byte[ szTemp.length ];

	    for(i = 0; i < szTemp.length; i++){
	        if( szTemp[i] == '+' ){
	            bCHG      = true; 
	            bOnCodes  = true;
	        }else{
	            if( bCHG ){
	                byCode2[CNT2] = (byte)szTemp[i];
	                CNT2++;
	            }else{
	                if( !bCHG ){
	                    byCode1[ CNT1 ] = (byte)szTemp[i]; 
	                    CNT1++;
	                }
	            }
	        }
	    }
	    if( bOnCodes )
	    {
	        // The scratch buffers are sized for the whole input, so they are trimmed to the counts
	        // actually filled.
	        byte[] bySet1 = new byte[ CNT1 ];
	        byte[] bySet2 = new byte[ CNT2 ];
		       
	        for( i = 0; i < CNT1; i++ )
	        	bySet1[ i ]	= byCode1[i];
		    
	        for( i = 0; i < CNT2; i++ )
	             bySet2[ i ] = byCode2[i];
		       
	        Code1 = new String( bySet1 );
	        Code2 = new String( bySet2 );
	    }
	    return bOnCodes; 
    }
    public void SetupReciept( short OnRecv , String strErrorCode , 
    		                     String strRquest , String strMessage  )
    {
    	sOnRecv		= OnRecv;
    	errorCode	= strErrorCode;
    	rquestID	= strRquest;
    	Message		= strMessage;
    	
    	txid		= iPCode;
    	// Each field is followed by "END". A null Code1 or Code2 appears as the text "null".
    	txreceipt	= Number+"END"+IMEI+"END"+ModeName+"END"+Code1+"END"+Code2+"END";
    	
    	SavePurchaseFile();
    }
    public void SetupRecieptA( short OnRecv , String strErrorCode , 
			                     String strRquest , String strMessage ,
			                     String strTxid   , String strTxreceipt   )
    {
    	sOnRecv         = OnRecv;
    	errorCode       = strErrorCode;
    	rquestID        = strRquest;
    	Message         = strMessage;
    	txid            = strTxid;
    	txreceipt       = strTxreceipt;
    	
    	SavePurchaseFile();
    }
    /**
     * Works like SetupReciept, but the signature and result are appended as two more
     * END-terminated fields.
     */
    public void SetupRecieptB( short OnRecv , String strErrorCode , 
                               String strRquest , String strMessage ,
                               String signature,
                               String Result)
    {
    	sOnRecv		= OnRecv;
    	errorCode	= strErrorCode;
    	rquestID	= strRquest;
    	Message		= strMessage;
    	
    	txid		= iPCode;
    	txreceipt	= Number+"END"+IMEI+"END"+ModeName+"END"+Code1+"END"+Code2+"END"+signature+"END"+Result+"END";
    	
    	SavePurchaseFile();
    }
    /**
     * Marks a failure without writing result.txt, so the saved file and bOnFile are left as they
     * were.
     */
    public void SetErrorcode( int i ){
        sOnRecv     = (short)i;
        errorCode   ="99999";
    }
}
