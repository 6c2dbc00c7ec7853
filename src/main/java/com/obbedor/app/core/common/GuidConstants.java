/*
 * Holds 117 GUID strings as public static fields that other code reads by name; there are no
 * methods or logic. Each value is a 36-character upper-case string in the 8-4-4-4-12 hexadecimal
 * layout, which java.util.UUID.fromString accepts. UUID.toString returns lower case, so comparing
 * its output with these fields needs equalsIgnoreCase or a parse first. The fields are not final,
 * so an assignment anywhere changes what every later reader sees, and they cannot serve as switch
 * case labels or annotation values.
 */
package com.obbedor.app.core.common;

/**
 * Only static fields are declared, so the class is used through its name; the implicit public
 * constructor still allows an instance, but an instance holds no state of its own.
 */
public class GuidConstants {
	/**
	 * The numeric suffix is the only link between a name and its value; nothing maps a number to a
	 * field, so code must name the field directly.
	 */
	public static String guid1 = "9FBB60DD-8E03-4FEA-A784-6E8AE0829AE5" ;
	/**
	 * Each initializer is a string literal, so a field starts out holding the interned literal. ==
	 * against the same literal elsewhere holds only until the field is reassigned; equals keeps
	 * working after reassignment to an equal string.
	 */
	public static String guid2 = "AC51A47F-300F-47B7-8E85-206B0A950C3B" ;
	/**
	 * The fields are neither volatile nor guarded, so a value reassigned on one thread is not
	 * guaranteed to be seen on another without outside synchronization.
	 */
	public static String guid3 = "703C77D3-5231-4A5F-9919-346258DB699B" ;
	public static String guid4 = "DBB7DE6E-CD06-445E-AA01-12B41B24D07D" ;
	public static String guid5 = "DD3879CD-6796-4FD3-933A-0D9264F80B18" ;
	public static String guid6 = "897024B8-D75B-449D-A617-8AEB47748B18" ;
	public static String guid7 = "B275A9FE-C899-4156-B4D9-DD562FC24AEE" ;
	public static String guid8 = "9C2BA46F-31EA-421C-BFA6-5DB470CF7000" ;
	public static String guid9 = "A0BE247B-56A5-4FB9-A0EA-4AEB92A3B869" ;
	public static String guid10 = "2E8DDF81-0096-4684-891A-7C57D243D87B" ;
	public static String guid11 = "329C34BE-6AF0-4B93-82F4-8929229B1F89" ;
	public static String guid12 = "F3D8A908-4160-4202-9D95-B8308622B7A7" ;
	public static String guid13 = "0591B827-C824-4DD4-8F09-8824FDBF8DE8" ;
	public static String guid14 = "0DBDCEC4-FBEC-4F9C-9C5E-420D1369C4E6" ;
	public static String guid15 = "31B82AEF-9629-4022-8844-9F692C419320" ;
	public static String guid16 = "56173769-546D-4DDD-9188-BDB3DE4ED730" ;
	public static String guid17 = "06FFF769-44A0-4B2B-B482-751A6A993AEA" ;
	public static String guid18 = "FC3C8A78-88B0-46F7-940E-73B84EB8751C" ;
	public static String guid19 = "A88D47A8-6E4E-46C6-AAA7-6F171942BE4E" ;
	public static String guid20 = "41DCB99F-4B36-4C37-BF57-CB0FCD205578" ;
	public static String guid21 = "84F5FB42-1A66-435F-BE9A-69653321D497" ;
	public static String guid22 = "DBCAB4FB-AD9F-4AD2-B885-74A288900B4E" ;
	public static String guid23 = "14BE2782-5C14-4860-8BE9-11D8D0159176" ;
	public static String guid24 = "2C1E47CE-4C31-4536-BD0B-0146FD083003" ;
	public static String guid25 = "B57DBD7F-83B9-4D04-A7DE-E398CE6BD3CF" ;
	public static String guid26 = "4BEA93AA-68B8-4C0F-8B24-7262CEB47AF2" ;
	public static String guid27 = "68D30D5C-15F1-434A-BB7F-229A144CF070" ;
	public static String guid28 = "C7DD5935-13B5-414A-884F-8039868D73A0" ;
	public static String guid29 = "54D415CF-83B5-4AAF-8F21-8C070F4088B1" ;
	public static String guid30 = "30FC6EEA-D6B2-4716-9A46-49150CEE9EA0" ;
	public static String guid31 = "BC07F09B-F719-4C19-A438-FD77A46332AC" ;
	public static String guid32 = "7CB3B8FF-D5D8-4AD7-8399-58A3CE474ABC" ;
	public static String guid33 = "6502671F-83D0-4A76-9802-7AF01D1A948D" ;
	public static String guid34 = "BC01FFA4-01A3-4965-9165-1D7E42B8DF93" ;
	public static String guid35 = "AB0FEFA7-A923-4AA5-B432-D0F07C6D184D" ;
	public static String guid36 = "05AE11CD-141D-4A11-83C5-3F4BDB4CA49F" ;
	public static String guid37 = "CAFAE3E4-FB08-46CD-B9F9-3C3C8A4D77ED" ;
	public static String guid38 = "1621028C-57AC-415A-8740-CD6AD8650358" ;
	public static String guid39 = "405128D1-6BDC-4CFF-8F1E-AA17B3D18E31" ;

	/**
	 * The numbering continues unbroken after the blank line, with the same type and modifiers, up
	 * to guid117.
	 */
	public static String guid40 = "66481D36-E217-44D6-83AE-448A91C33518" ;
	public static String guid41 = "990DFAC5-9459-4204-9551-6979C43EC8FF" ;
	public static String guid42 = "B8436F76-08D9-4234-98A9-074FB70A3FCA" ;
	public static String guid43 = "08C079C7-09D1-4B64-927C-5BDAA7604866" ;
	public static String guid44 = "58BD3887-848B-4641-829A-39004BC36490" ;
	public static String guid45 = "D79BDE5A-7342-450C-9F2A-E68640B9CA8F" ;
	public static String guid46 = "8E9A36CF-2B98-4451-8AB2-BE5E9CEF0B27" ;
	public static String guid47 = "16FC2748-7667-42F8-AD6A-B224BA4D10AE" ;
	public static String guid48 = "2E8F6398-A745-40C1-B5E7-98C5B7FD6397" ;
	public static String guid49 = "B98D0AAA-3DF3-4DE9-8B56-2B5144823535" ;
	public static String guid50  = "4E7CFBEC-8E6D-44BF-B21F-57BCA371B5D8" ;
	public static String guid51  = "41E4EDB2-21F6-4236-A683-B562C92FD858" ;
	public static String guid52  = "375CC0A5-C617-4475-86D1-5BBF5EAB5C43" ;
	public static String guid53  = "2BDDF69F-EB96-439E-B80C-022EACC1A434" ;
	public static String guid54  = "CA01C399-9252-4610-A00F-44B03314E332" ;
	public static String guid55  = "7288020F-735A-4732-B608-EA581ADD6D59" ;
	public static String guid56  = "FB6929A8-9AB0-4690-96A8-2AFD17B2814A" ;
	public static String guid57  = "57FCEC39-7341-4D97-AAD7-4A0547278D04" ;
	public static String guid58  = "6ABA7B29-99C1-4225-A7CE-375E286E895A" ;
	public static String guid59  = "2A65E6BE-6FC7-4F77-AEAD-CF64E9203447" ;
	public static String guid60  = "0DBF53FD-4C6C-4763-BE2C-33B7EB7945B3" ;
	public static String guid61  = "F3BCC85B-5E01-43A6-A590-948078ECB69B" ;
	public static String guid62  = "4B46BDAD-2A13-4622-B057-E6A4C06E1475" ;
	public static String guid63  = "CC7A1DF1-73B5-4C0B-9001-65013DEC301A" ;
	public static String guid64  = "A108A544-3237-486C-B467-6482FD23EE7E" ;
	public static String guid65  = "EBA127A4-56C8-4C52-9B2F-7E50BA8DEDB7" ;
	public static String guid66  = "B7C09C56-95C3-40CA-A4B7-C02B3427286A" ;
	public static String guid67  = "30CFF48D-70D9-4A7F-9FAB-B9353FB5A5FE" ;
	public static String guid68  = "27E0C465-66BE-4CE0-A9D8-98CAF2C1B1C2" ;
	public static String guid69  = "EFC4840C-55F5-4685-BEAD-E7D94D11D70E" ;
	public static String guid70  = "C7D54269-43CC-4A0F-9611-E0F77C1D7CF1" ;
	public static String guid71  = "020B536E-CE12-481A-AE2B-EB55497D1A51" ;
	public static String guid72  = "B3981783-D8FF-47D9-B151-6B72D7564C54" ;
	public static String guid73  = "51BB79C5-A35E-4A5F-AD5F-FCBE3CE9ABE1" ;
	public static String guid74  = "33D610C4-7C22-4550-A279-E74BFD2D2D30" ;
	public static String guid75  = "BEC2A90E-0854-40BF-B1AC-4B29FBB08799" ;
	public static String guid76  = "DF30A659-FB9D-4F30-884B-26966574CE03" ;
	public static String guid77  = "E15B6020-8F63-4E9A-B455-99640C440A56" ;
	public static String guid78  = "C9B9654C-79B2-4794-BDD1-3E7776F09168" ;
	public static String guid79  = "BA9DE5CE-C0D2-4B1B-A667-1F5D5B205645" ;
	public static String guid80  = "5FF518DE-86C7-4AFB-9857-135943DBAF46" ;
    public static String guid81  = "B00E648F-B3D8-44CA-AA63-E9A1943B6617" ;
    public static String guid82  = "1EC9A586-2D24-469C-AF79-6BE508E5E608" ;
    public static String guid83  = "345ADBCE-3C1B-4950-B720-8DF1C14982A4" ;
    public static String guid84  = "B1E700AA-5CC6-4B77-8227-88B01E930FD3" ;
    public static String guid85  = "8894EF2E-0053-4A8F-A03E-6EE339D28CF6" ;
    public static String guid86  = "689C5A5E-CF69-442C-B332-F94C86C69702" ;
    public static String guid87  = "CB2951D8-0206-437D-97A4-CF16D3F89470" ;
    public static String guid88  = "F75ADC30-A96E-4AB1-AD34-9597BCD55F4F" ;
    public static String guid89  = "73EB6C8F-213F-49BA-B981-2428BAEFFFC7" ;
    public static String guid90  = "E850B2BE-2954-4A2A-9A72-F910758CCED7" ;
    public static String guid91  = "3BD931E9-586C-41E8-9AE0-048A864C8E58" ;
    public static String guid92  = "384D07C2-95EF-43F8-884C-FB99FBC10758" ;
    public static String guid93  = "DD855854-B53D-456F-81A5-0A78C558C15A" ;
    public static String guid94  = "AE13F7FE-70DA-4D24-A9BA-DBD0158342EB" ;
    public static String guid95  = "20F0292A-C870-4C65-A80A-DFD193B02C97" ;
    public static String guid96  = "67013A00-39A6-462C-A1EB-C0B0AE834BD5" ;
    public static String guid97  = "E40D5613-2767-4E4E-82AD-CB28AB066F72" ;
    public static String guid98  = "776D5D37-024B-44E7-BD80-410A22F9B90A" ;
    public static String guid99  = "AD1742C6-78C3-47D4-A64E-4AB550C3B015" ;
    public static String guid100 = "F5CF98A5-D121-41D8-B07D-1BD354EB5CB9" ;
    public static String guid101 = "78912EB8-B048-472D-A69A-DB912893465C" ;
    public static String guid102 = "AF64B083-A30C-4A7B-A8A7-7FFDA843DD55" ;
    public static String guid103 = "F85CA9D3-DEA5-4904-A62A-4E8210A7552E" ;
    public static String guid104 = "764F88C9-F3ED-41C3-BA55-1A030B2CD2CC" ;
    public static String guid105 = "F8D958AB-0006-4100-B310-E1F7C308ABBD" ;
    public static String guid106 = "2542409E-0A7D-4309-A671-59931567A417" ;
    public static String guid107 = "7055362C-35BC-452E-A187-EF04021A7617" ;
    public static String guid108 = "32A36657-ED7B-470A-A1EE-845D6CAFD74F" ;
    public static String guid109 = "2C991623-2E51-410A-93BA-AD07E5BE309C" ;
    public static String guid110 = "723C6DE8-0621-4D6B-9C8A-32802CF3B7F0" ;
    public static String guid111 = "D929CF79-144D-40B4-A7FF-59AAD0D42ACF" ;
    public static String guid112 = "0C43364D-D54E-4359-8DF8-264425061DD4" ;
    public static String guid113 = "C6CE1808-7C1A-4A9D-B68D-3C9AEC7B7C1F" ;
    public static String guid114 = "9ED89B37-1DF0-49A1-9FDD-B2946F2791CB" ;
    public static String guid115 = "7DB3B874-EC2D-4C41-BD6E-432C12401971" ;
    public static String guid116 = "82CCCF98-FD37-49E4-8851-D98B0B991AF5" ;
    /**
     * guid117 is the highest index; adding a value means declaring a new field, since no array or
     * collection holds these strings.
     */
    public static String guid117 = "B0541293-A88C-4DCA-8BE1-6D2A88D7BDF5" ;
}
