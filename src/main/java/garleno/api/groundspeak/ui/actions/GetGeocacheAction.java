/*
 * Fills each field note in the shared list with cache data from the API for its site, found by
 * cache code or else by GUID. execute asks GeocachingApiManager for the API that matches each
 * item's site. It copies cache details into the item, or marks the item NOT_SUPPORTED when there
 * is no API or the cache is premium-only. After each failed lookup it asks the user whether to go
 * on. The last site used is kept so that a login error can drop that site's profile.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.common.Messages;
import garleno.common.app.Sysmon;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.data.GeocacheItem;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.api.GeocachingApiManager;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.map.Coords;
import garleno.common.plugins.AbstractAsyncAction;
import garleno.common.plugins.IConcurrencyContext;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.MessageUtils;
import garleno.common.ws.LoginRequiredException;

import java.io.IOException;
import java.util.List;

import org.beltelin.utils.StringUtils;

public class GetGeocacheAction extends AbstractAsyncAction
{
	private final UserProfile profile;
	
	private List<FieldNoteItem> items;
	
	/**
	 * Neither argument is checked. A null items list fails on the first line of execute.
	 */
	public GetGeocacheAction(UserProfile profile, List<FieldNoteItem> items)
	{
		this.profile = profile;
		this.items = items;
	}
	
    @Override
    public String getTaskName()
    {
        return Messages.getString("GetGeocacheAction.taskName");
    }
	
	@Override
	public IConcurrencyContext getConcurrencyContext() 
	{
		return null;
	}

	@Override
	public void execute() 
	{
		// The total is the item count, but only items with a code or GUID add progress, so the bar
		// can stop short of full.
		getAsyncContext().getMonitor().beginTask(getTaskName(), items.size());
		
		// Declared outside the loop so the login catch can tell which item's site was being
		// queried when the exception was thrown.
		GeocacheSite site = null;
		
	        try (GeocachingApiManager apis = new GeocachingApiManager(profile))
		    {
	            for (FieldNoteItem item : items)
	            {
	                if (isCanceled())
	                {
	                    break;
	                }
	                else
	                {
	                	site = item.getSite();
	                	
	                	// A null API means the site has no supported API. The item is then marked
	                	// NOT_SUPPORTED without asking the user.
	                	IGeocachingApi api = apis.getGeocachingApi(site);
	                	
	                    boolean cacheFound = false;
	                    // The code is upper-cased before the emptiness test and the lookup.
	                    String code = StringUtils.toUpperCase(item.getGeocacheCode());
	                    String guid = item.getGuid();
	                    String name = item.getGeocacheName();
	                    
	                    boolean hasCode = StringUtils.notEmpty(code);
	                    boolean hasGuid = StringUtils.notEmpty(guid);
	                    boolean hasName = StringUtils.notEmpty(name);
	                    
	                    boolean unsupported = false;
	                    
	                    // An item with neither code nor GUID is skipped: it gets no lookup, no
	                    // progress step and no status change.
	                    if ((hasCode) || (hasGuid))
	                    {
	                    	// The label uses the name if there is one, else the code, else the
	                    	// GUID. For example, an item with no name and both code and GUID is
	                    	// labelled by its code.
	                    	String msg = (hasName) ? name : ((hasCode) ? code : guid);
	                    	
	                    	getAsyncContext().getMonitor().subTask(msg);
	                    	
	                        GeocacheItem gc = null;
	                        
	                        if (api == null)
	                        {
	                        	unsupported = true;
	                        }
	                        else
	                        {
	                        	// A code takes priority over a GUID. The GUID is used only when
	                        	// the code is empty.
	                        	if (hasCode)
	                        	{
	                        		gc = api.getGeocacheByCode(getAsyncContext(), code);
	                        	}
	                            else if (hasGuid)
	                            {
	                            	gc = api.getGeocacheByGuid(getAsyncContext(), guid);
	                            }
	                        	
	                        	if (gc != null)
	                        	{
	                        		// The monitoring event is posted only for a successful lookup,
	                        		// whether or not the cache turns out to be premium-only.
	                        		Sysmon.instance.postEvent(Sysmon.EventType.GEOCACHE_GET);
	                        	}
	                        }
	                        	
	                        getAsyncContext().getMonitor().worked(1);
	                        
	                        if (gc != null)
	                        {
	                            // A premium-only cache counts as found but receives no data. It is
	                            // only marked NOT_SUPPORTED, so it does not trigger the error
	                            // dialog.
	                            if (!gc.isPremiumOnly())
	                            {
	                                item.setGeocacheCode(gc.getCode());
	                                item.setGeocacheName(gc.getName());
	                                item.setGeocacheOwner(gc.getOwner());
	                                item.setType(gc.getType());
	                                item.setSize(gc.getSize());
	                                item.setRatingDifficulty(gc.getRatingDifficulty());
	                                item.setRatingTerrain(gc.getRatingTerrain());
	                                item.setHint(gc.getHint());
	                                item.setFavPoints(gc.getFavPoints());
	                                
	                                Coords coords = gc.getCoords();
	                                // Missing or uninitialized coordinates clear latitude and
	                                // longitude, so old values from the item are not kept.
	                                if ((coords != null) && (coords.isInitialized()))
	                                {
		                                item.setLat(coords.getLat());
		                                item.setLon(coords.getLon());
	                                }
	                                else
	                                {
	                                	item.setLat(null);
	                                	item.setLon(null);
	                                }
	                                
	                                item.setRating(gc.getRating());
	                                item.setRatingVotes(gc.getRatingVotes());
	                                item.setPasswordRequired(gc.isPasswordRequired());
	                                item.setNewLogLink(gc.getNewLogLink());
	                                item.setExistingLogDate(gc.getExistingLogDate());
	                                item.setExistingLogType(gc.getExistingLogType());
	                                // Marks the item's existing log as checked, even when the
	                                // cache returns no existing log date or type.
	                                item.setExistingLogChecked(true);
	                                
	                                // Runs after every field above is set, so the status is
	                                // computed from the refreshed data.
	                                item.updateFieldNoteStatus();
	                                
	                                item.notifyChange();
	                            }
	                            else
	                            {
	                            	item.setFieldNoteStatus(FieldNoteStatus.NOT_SUPPORTED);
	                                item.notifyChange();
	                            }
	                        	
	                            cacheFound = true;	                        
	                        }
	                        // Reached when the lookup returned null or there was no API. An API
	                        // that exists but finds nothing opens the error dialog, and Cancel
	                        // ends the whole loop.
	                        if (!cacheFound)
	                        {
	                            String failMsg = msg;
	                            
	                            if (unsupported)
	                            {
	                                item.setFieldNoteStatus(FieldNoteStatus.NOT_SUPPORTED);
	                                item.notifyChange();
	                            }
	                            else if (DialogUtils.showErrorOkCancel(String.format(Messages.getString("GetGeocacheAction.error"), failMsg)) == false)
	                            {
	                                break;
	                            }
	                        }
	                    }
	                }
	            }
	            
	            // The finally block below calls done again after this call and after each catch.
	            getAsyncContext().getMonitor().done();
			}
	        catch (IOException e)
	        {
	            getAsyncContext().getMonitor().done();
	            
	            MessageUtils.showIOException(e);
	        }
			catch (LoginRequiredException lre)
			{
				getAsyncContext().getMonitor().done();
				
				// Drops the profile for the site of the item being processed, and not always GC.
				profile.removeSiteProfile(site);
				
                MessageUtils.showLoginRequiredError(lre);
			}
			finally
			{
			    getAsyncContext().getMonitor().done();
			}
	}
}
