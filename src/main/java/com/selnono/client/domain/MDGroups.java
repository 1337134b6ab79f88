/*
 * A public-field holder with no methods that pairs group data with optional ClientPerson and
 * DocPerson references, both null by default, while status starts at 1.
 */
package com.selnono.client.domain;

public class MDGroups {

	public int friend_id;
	public int type_id;
	public String groudp_name = "";
	public String relate_file = "";
	public String usertag = "";
	public int status = 1;
	public ClientPerson clientPersion;
	public DocPerson docPerson;
	


}
